package com.baidu.duer.smartmate.home.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The app (product) record behind a client id, from the app-info reply.
 */
public class AppInfo {
    @SerializedName("app_name")
    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
