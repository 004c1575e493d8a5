package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's Wi-Fi configuration result. */
public class BLDeviceConfigResult extends BLBaseResult {
    private String did;
    private String configId;

    public String getDid() {
        return did;
    }

    public String getConfigId() {
        return configId;
    }
}
