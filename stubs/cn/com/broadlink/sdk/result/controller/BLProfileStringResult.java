package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's device profile result. */
public class BLProfileStringResult extends BLBaseResult {
    private String profile;

    public String getProfile() {
        return profile;
    }
}
