/*
 * Holds one device record as a Serializable data object that Gson fills from JSON: fields marked
 * with @SerializedName read snake_case keys such as device_id or server_host, and the unmarked
 * ones such as mac, sn or appkey match keys by exact field name. Getters and setters only read or
 * write a single protected field, with no validation or defaults, so absent keys leave strings
 * null and numbers or flags zero or false. No serialVersionUID is declared, so Java derives one
 * from the class layout, and adding or removing a field breaks reading instances serialized before
 * the change.
 */
package com.baidu.duer.smartmate.out.bean;

import com.baidu.duer.smartmate.base.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备信息bean
 *
 */
@NotProguard
public class DeviceBean implements Serializable {
    /**
     * Numeric id read from the key id, held apart from the string deviceId read from device_id;
     * nothing in this class ties the two together.
     */
    protected long id;
    @SerializedName("device_id")
    protected String deviceId;
    protected String name;
    @SerializedName("device_version")
    protected String deviceVersion;
    protected String type;
    @SerializedName("software_version")
    protected String softwareVersion;
    @SerializedName("sys_version")
    protected String sysVersion;
    protected String mac;
    protected String sn;
    protected String cuid;
    protected String ip;
    /**
     * Read from owner_userid, while userid below comes from its own key, so the two fields can
     * hold different values.
     */
    @SerializedName("owner_userid")
    protected String ownerUserid;
    protected String userid;
    protected String capability;
    /**
     * ctime and mtime are plain ints copied as received, with no unit conversion or range check
     * applied in this class.
     */
    protected int ctime;
    protected int mtime;
    protected String tone;
    protected String appid;
    @SerializedName("device_from")
    protected String deviceFrom;
    @SerializedName("protocol_version")
    protected String protocolVersion;
    protected String ssid;
    @SerializedName("server_host")
    protected String serverHost;
    @SerializedName("client_id")
    protected String clientId;
    protected String appkey;
    /**
     * onlineStatus and status are independent: no code here derives one from the other, so setting
     * one leaves the other as it was.
     */
    protected boolean onlineStatus;
    protected int status;

    /**
     * Each getter returns the stored value or reference directly; string results are null whenever
     * the parsed JSON lacked that key.
     */
    public long getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getType() {
        return type;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() {
        return sn;
    }

    public String getCuid() {
        return cuid;
    }

    public String getIp() {
        return ip;
    }

    public String getOwnerUserid() {
        return ownerUserid;
    }

    public String getUserid() {
        return userid;
    }

    public String getCapability() {
        return capability;
    }

    public int getCtime() {
        return ctime;
    }

    public int getMtime() {
        return mtime;
    }

    public String getTone() {
        return tone;
    }

    public String getAppid() {
        return appid;
    }

    public String getDeviceFrom() {
        return deviceFrom;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppkey() {
        return appkey;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Each setter overwrites exactly one field and touches no other, so a bean built by hand keeps
     * null, zero or false in every field not set.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOwnerUserid(String ownerUserid) {
        this.ownerUserid = ownerUserid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setMtime(int mtime) {
        this.mtime = mtime;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDeviceFrom(String deviceFrom) {
        this.deviceFrom = deviceFrom;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
