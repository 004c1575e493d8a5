/*
 * Write-mostly bean filled field by field. Its setters line up with three sources: BindDeviceInfo
 * (id, name, tone, type, versions, sn, mac, ip, ssid), DeviceInfo (online status, volume,
 * charging, charge level, status time) and AudioMessage (play state, token, offset). One object
 * can therefore be assembled from all three. Only tone, name and ssid can be read back through
 * getters here; the remaining fields are set but not read in this class.
 */
package com.baidu.duer.smartmate.proxy.bean;

/**
 * A device as the SDK reports it: cloud device info merged with its status.
 */
public class DeviceMessage {
    private String deviceId;
    private String tone;
    private String name;
    private String type;
    /**
     * Counterpart of BindDeviceInfo's software_version.
     */
    private String softwareVersion;
    /**
     * Counterpart of BindDeviceInfo's sys_version.
     */
    private String systemVersion;
    private String sn;
    private String mac;
    private String ip;
    private String ssid;
    /**
     * audioPlayState, audioToken and audioOffsetMs take AudioMessage's playing, token and offset.
     * The name says milliseconds, but AudioMessage's offset carries no unit, so a caller copying
     * it must know the units agree.
     */
    private boolean audioPlayState;
    private String audioToken;
    private long audioOffsetMs;
    /**
     * The DeviceInfo status values are kept as primitives. When never set they read as false or 0,
     * which cannot be told apart from a real offline or zero reading.
     */
    private boolean onlineStatus;
    private int volume;
    private boolean charging;
    private int chargeLevel;
    private long deviceStatusTime;
    /**
     * protocolVersion, deviceVersion and clientId have no counterpart in BindDeviceInfo or
     * DeviceInfo.
     */
    private String protocolVersion;
    private String deviceVersion;
    private String clientId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setAudioPlayState(boolean audioPlayState) {
        this.audioPlayState = audioPlayState;
    }

    public void setAudioToken(String audioToken) {
        this.audioToken = audioToken;
    }

    public void setAudioOffsetMs(long audioOffsetMs) {
        this.audioOffsetMs = audioOffsetMs;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setChargeLevel(int chargeLevel) {
        this.chargeLevel = chargeLevel;
    }

    public void setDeviceStatusTime(long deviceStatusTime) {
        this.deviceStatusTime = deviceStatusTime;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
