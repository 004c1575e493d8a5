/*
 * Input for SmartHomeApi.getDeviceList: the type chosen at construction filters the list unless it
 * is ALL, and the OS and CUID set afterwards go into a header and the query.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public class DeviceListRequest {

    private DeviceType type;
    private String os;
    private String cuid;

    public DeviceListRequest(DeviceType type) {
        this.type = type;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }
}
