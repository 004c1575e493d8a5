package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's AP-mode Wi-Fi configuration result. */
public class BLAPConfigResult extends BLBaseResult {
    private String did;
    private String pid;

    public String getDid() {
        return did;
    }

    public String getPid() {
        return pid;
    }
}
