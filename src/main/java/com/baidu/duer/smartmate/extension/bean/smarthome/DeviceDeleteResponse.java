/*
 * Gson reply of a device-delete call; the status integer is read from the JSON key "a" and stays 0
 * when absent.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.baidu.duer.smartmate.base.NotProguard;
import com.google.gson.annotations.SerializedName;

@NotProguard
public class DeviceDeleteResponse {

    @SerializedName("a")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
