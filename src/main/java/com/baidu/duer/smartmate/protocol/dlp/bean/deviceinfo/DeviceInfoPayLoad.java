/*
 * Device description: ids, network, versions, hardware addresses, serial and online flag, all
 * strings except the boolean onlineStatus.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class DeviceInfoPayLoad extends Payload {
    /**
     * deviceId and clientId are the only fields with setters, so code outside can change just
     * these two after the object exists.
     */
    private String deviceId;
    private String clientId;
    /**
     * The rest have no setter, so only reflective filling such as JSON parsing sets them;
     * otherwise they read null.
     */
    private String ssid;
    private String ip;
    private String softwareVersion;
    private String protocolVersion;
    private String deviceVersion;
    private String mac;
    private String bluetoothMac;
    private String sn;
    /**
     * Defaults to false when never filled, so a missing value reads as offline.
     */
    private boolean onlineStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getIp() {
        return ip;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public String getSn() {
        return sn;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }
}
