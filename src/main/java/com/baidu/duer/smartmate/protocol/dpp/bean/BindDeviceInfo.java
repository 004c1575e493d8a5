/*
 * Read-only holder of one device's cloud record: identity, versions, network fields, the nested
 * status object and the playing resource. Apart from resource, no field has a setter here, so
 * their values come only from parsing the reply into this object. Field names are kept in
 * snake_case. Any part missing from the reply stays null.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

/**
 * Cloud device info (device/getdeviceinfo); "resource" is set by DeviceInfoDeserializer.
 */
public class BindDeviceInfo {
    private String device_id;
    private String name;
    private String tone;
    private String type;
    private String software_version;
    private String sys_version;
    private String sn;
    private String mac;
    private String ip;
    private String ssid;
    /**
     * status is typed DeviceInfo. It is the status part of the record, and it carries its own
     * DeviceStatus.
     */
    private DeviceInfo status;
    /**
     * Typed DeviceStatus and stays null until setResource is called.
     */
    private DeviceStatus resource;

    public String getDevice_id() {
        return device_id;
    }

    public String getName() {
        return name;
    }

    public String getTone() {
        return tone;
    }

    public String getType() {
        return type;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public String getSys_version() {
        return sys_version;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getSsid() {
        return ssid;
    }

    public DeviceInfo getStatus() {
        return status;
    }

    public DeviceStatus getResource() {
        return resource;
    }

    public void setResource(DeviceStatus resource) {
        this.resource = resource;
    }
}
