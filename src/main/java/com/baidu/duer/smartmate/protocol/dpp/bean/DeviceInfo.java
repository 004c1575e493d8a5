/*
 * Status part of a device record: online flag, volume, charge state and level, and the time of the
 * device status. Gson's SerializedName maps these from snake_case keys. The parsed device status
 * is attached afterwards through setDeviceStatus.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The "status" of the cloud device info; "device_status" is a JSON text parsed apart into deviceStatus.
 */
public class DeviceInfo {
    @SerializedName("online_status")
    private boolean onlineStatus;
    private int volume;
    private boolean charging;
    @SerializedName("charge_level")
    private int chargeLevel;
    @SerializedName("device_status_time")
    private long deviceStatusTime;
    /**
     * Has no SerializedName. Read it only after setDeviceStatus has been called on this object.
     */
    private DeviceStatus deviceStatus;

    public boolean getOnlineStatus() {
        return onlineStatus;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isCharging() {
        return charging;
    }

    public int getChargeLevel() {
        return chargeLevel;
    }

    public long getDeviceStatusTime() {
        return deviceStatusTime;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
