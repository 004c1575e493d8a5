package cn.com.broadlink.sdk.result;

import cn.com.broadlink.base.BLBaseResult;

import org.json.JSONObject;

/** Stand-in for the BroadLink SDK's raw device command result. */
public class BLControllerDNAControlResult extends BLBaseResult {
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
