/*
 * Holds the inputs of a device-delete call: the device id given to the constructor, plus OS and
 * CUID set afterwards, which deleteDevice sends as a header and in the query.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public class DeviceDeleteRequest {

    private String deviceId;
    private String os;
    private String cuid;

    public DeviceDeleteRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
