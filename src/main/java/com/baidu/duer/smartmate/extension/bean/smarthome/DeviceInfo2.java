/*
 * Gson model of one smart-home device, used in the lists of DeviceListResponse and HomeDeviceList.
 * Each field is bound to a one-letter JSON key, so renaming a Java field is harmless but changing
 * an annotation breaks parsing.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.baidu.duer.smartmate.base.NotProguard;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@NotProguard
public class DeviceInfo2 {
    @SerializedName("a")
    private String deviceId;
    @SerializedName("c")
    private String name;
    @SerializedName("d")
    private String location;
    @SerializedName("e")
    private String brand;
    @SerializedName("f")
    private String model;
    /**
     * Key "b" must hold a list of strings; any other shape there makes Gson fail.
     */
    @SerializedName("b")
    private List<String> tags;
    /**
     * Kept as an untyped JsonObject so device data outside the modeled fields survives parsing and
     * can be read by key later.
     */
    @SerializedName("g")
    private JsonObject extra;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }
}
