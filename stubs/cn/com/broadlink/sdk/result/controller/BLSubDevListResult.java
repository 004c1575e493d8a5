package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BroadLink SDK's sub-device list result. */
public class BLSubDevListResult extends BLBaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /** One page of sub-devices and the total the gateway holds. */
    public static class Data {
        private final List<BLDNADevice> list = new ArrayList<BLDNADevice>();
        private int total;

        public List<BLDNADevice> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
