package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's sub-device result. */
public class BLSubdevResult extends BLBaseResult {
    private int subdevStatus;

    public void setSubdevStatus(int subdevStatus) {
        this.subdevStatus = subdevStatus;
    }
}
