/*
 * Gson model of a home device list: the "isenable" flag and a "b" list. DeviceListResponse maps
 * the same keys, but here "b" is parsed as full DeviceInfo2 records.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeDeviceList {

    @SerializedName("isenable")
    private boolean enabled;
    @SerializedName("b")
    private List<DeviceInfo2> devices;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<DeviceInfo2> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceInfo2> devices) {
        this.devices = devices;
    }

}
