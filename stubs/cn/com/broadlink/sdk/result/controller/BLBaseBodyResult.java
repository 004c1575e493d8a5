package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's cloud reply body result. */
public class BLBaseBodyResult extends BLBaseResult {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
