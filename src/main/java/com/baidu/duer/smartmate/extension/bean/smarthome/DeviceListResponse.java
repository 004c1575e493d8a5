/*
 * Gson reply of a device-list call: an enable flag under "isenable" plus two lists, one under "b"
 * parsed as Record entries and one under "c" parsed as DeviceInfo2.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.baidu.duer.smartmate.base.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@NotProguard
public class DeviceListResponse {

    /**
     * Left false when the key is missing.
     */
    @SerializedName("isenable")
    private boolean enabled;
    /**
     * A different shape from HomeDeviceList, whose "b" list parses as DeviceInfo2.
     */
    @SerializedName("b")
    private List<Record> devices;
    @SerializedName("c")
    private List<DeviceInfo2> records;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Record> getDevices() {
        return devices;
    }

    public void setDevices(List<Record> devices) {
        this.devices = devices;
    }

    public List<DeviceInfo2> getRecords() {
        return records;
    }

    public void setRecords(List<DeviceInfo2> records) {
        this.records = records;
    }

    /**
     * Entry type of the "b" list. Its keys differ from DeviceInfo2: "b" holds the device id, "c"
     * the name and "d" the tags, and create_time is kept as a raw string.
     */
    public static class Record {

        @SerializedName("create_time")
        private String createTime;
        @SerializedName("b")
        private String deviceId;
        @SerializedName("c")
        private String name;
        @SerializedName("d")
        private List<String> tags;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
