/*
 * Holds one product as the server returns it, with every nested type also Serializable so the
 * whole bean can be serialized. Several fields arrive as JSON text inside strings
 * (config_network_type, pic_data, intro and config_auth_type). ProductBeanDeserializer reads those
 * strings through the raw getters and stores the parsed objects through the matching setters. The
 * object getters create an empty instance when nothing was parsed, so callers always get an
 * object, but its inner fields may still be null.
 */
package com.baidu.duer.smartmate.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 助手产品 .
 */

public class ProductBean implements Serializable {

    long id;
    String appid;
    String name;
    String brand;
    String pic;
    String model;
    /**
     * Raw JSON text for the network setup options. The deserializer decodes it into
     * configNetworkTypeObj when it is not empty.
     */
    @SerializedName("config_network_type")
    String configNetworkType;//配网类型
    /**
     * Parsed form of configNetworkType. It has no SerializedName, so it is normally filled by the
     * deserializer rather than by Gson's first pass.
     */
    ConfigNetworkTypeBean configNetworkTypeObj;
    @SerializedName("main_ui_url")
    String mainUiUrl;
    @SerializedName("ct_time")
    long ctTime;//添加时间
    @SerializedName("md_time")
    long  mdTime;//  修改时间
    String appkey;
    /**
     * Read directly as a nested object from config_network_readme_obj. When that key leaves it
     * null, the deserializer falls back to the config_network_readme string.
     */
    @SerializedName("config_network_readme_obj")
    ConfigNetWorkReadmeBean readmeBean;
    String type;
    @SerializedName("client_id")
    String clientId;
    /**
     * Read only through isShow. A missing key leaves the default 0.
     */
    int status;

    /**
     * Raw JSON text that the deserializer turns into introObj.
     */
    String intro;
    Intro introObj;
    /**
     * Raw JSON text that the deserializer turns into picDataObj.
     */
    @SerializedName("pic_data")
    String picData;
    PicData picDataObj;
    String config_network_readme;

    //后台授权方式字段
    @SerializedName("config_auth_type")
    String authType;
    ConfigAuthType configAuthType;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }


    public String getConfigNetworkType() {
        return configNetworkType;
    }

    /**
     * Creates and caches an empty bean when none was parsed, so later calls return the same
     * instance and changes made to it persist. Its ble, wifi and other members can still be null.
     */
    public ConfigNetworkTypeBean getConfigNetworkTypeObj() {
        if (configNetworkTypeObj == null) {
            configNetworkTypeObj = new ConfigNetworkTypeBean();
        }
        return configNetworkTypeObj;
    }

    public void setConfigNetworkTypeObj(ConfigNetworkTypeBean configNetworkTypeObj) {
        this.configNetworkTypeObj = configNetworkTypeObj;
    }

    public String getMainUiUrl() {
        return mainUiUrl;
    }

    public void setMainUiUrl(String mainUiUrl) {
        this.mainUiUrl = mainUiUrl;
    }

    public long getCtTime() {
        return ctTime;
    }

    public void setCtTime(long ctTime) {
        this.ctTime = ctTime;
    }

    public long getMdTime() {
        return mdTime;
    }

    public void setMdTime(long mdTime) {
        this.mdTime = mdTime;
    }

    public String getAppKey() {
        return appkey;
    }

    public void setAppKey(String appkey) {
        this.appkey = appkey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public ConfigNetWorkReadmeBean getReadmeBean() {
        return readmeBean;
    }


    public void setReadmeBean(ConfigNetWorkReadmeBean readmeBean) {
        this.readmeBean = readmeBean;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Example: status 0, or status absent from the JSON, gives true, and status 1 gives false.
     */
    public boolean isShow() {
        return status == 0;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntroObj(Intro introObj) {
        this.introObj = introObj;
    }

    /**
     * Same lazy default as the other object getters. An empty Intro has a null briefIntroduction.
     */
    public Intro getIntroObj() {
        if(introObj == null) {
            introObj = new Intro();
        }
        return introObj;
    }

    public String getPicData() {
        return picData;
    }

    /**
     * Returns an empty PicData when pic_data was empty or absent, so icon and physicalMap are then
     * null.
     */
    public PicData getPicDataObj() {
        if (picDataObj == null) {
            picDataObj = new PicData();
        }
        return picDataObj;
    }

    public void setPicDataObj(PicData picDataObj) {
        this.picDataObj = picDataObj;
    }

    public String getAuthType() {
        return authType;
    }

    /**
     * Returns an empty ConfigAuthType with a null type when config_auth_type was empty or absent.
     */
    public ConfigAuthType getConfigAuthType() {
        if (configAuthType == null) {
            configAuthType = new ConfigAuthType();
        }
        return configAuthType;
    }

    public void setConfigAuthType(ConfigAuthType configAuthType) {
        this.configAuthType = configAuthType;
    }

    /**
     * Mapped from the 5g key. support stays false when the key inside is absent.
     */
    public static class Wifi5GBean implements Serializable {

        boolean support;

        public boolean isSupport() {
            return support;
        }

        public void setSupport(boolean support) {
            this.support = support;
        }

    }

    public static class WifiBean implements Serializable {
        private String prefix;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

    }

    public static class BleBean implements Serializable {
        private String prefix;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

    }

    /**
     * Has no fields, so the only thing readable from it is whether ble_central was present, shown
     * by a non-null getBleCentral().
     */
    public static class BleCentralBean implements Serializable {

    }

    /**
     * Decoded from the configNetworkType string. Each member is null when its key is missing from
     * that text, so the presence of a key shows up as a non-null member.
     */
    public static class ConfigNetworkTypeBean implements Serializable {
        private BleBean ble;//低功耗
        @SerializedName("ble_central")
        private BleCentralBean bleCentral;//低功耗中心设备
        private WifiBean wifi;
        /**
         * A Java field name cannot start with a digit, so the 5g key is mapped by annotation.
         */
        @SerializedName("5g")
        private Wifi5GBean wifi5g;


        public BleBean getBle() {
            return ble;
        }

        public void setBle(BleBean ble) {
            this.ble = ble;
        }

        public BleCentralBean getBleCentral() {
            return bleCentral;
        }

        public void setBleCentral(BleCentralBean bleCentral) {
            this.bleCentral = bleCentral;
        }

        public WifiBean getWifi() {
            return wifi;
        }

        public void setWifi(WifiBean wifi) {
            this.wifi = wifi;
        }

        public Wifi5GBean getWifi5g() {
            return wifi5g;
        }

        public void setWifi5g(Wifi5GBean wifi5g) {
            this.wifi5g = wifi5g;
        }
    }


    /**
     * Maps the snake_case readme keys. It is filled either as a nested object or by JsonHelper
     * from the config_network_readme string.
     */
    public static class ConfigNetWorkReadmeBean implements Serializable {
        @SerializedName("prepare_img")
        String prepareImg;
        @SerializedName("prepare_text")
        String prepareText;
        @SerializedName("prepare_text_sub")
        String prepareTextSub;
        @SerializedName("connecting_img")
        String connectingImg;
        @SerializedName("connecting_text")
        String connectingText;


        public String getPrepareImg() {
            return prepareImg;
        }

        public void setPrepareImg(String prepareImg) {
            this.prepareImg = prepareImg;
        }

        public String getPrepareText() {
            return prepareText;
        }

        public void setPrepareText(String prepareText) {
            this.prepareText = prepareText;
        }

        public String getPrepareTextSub() {
            return prepareTextSub;
        }

        public void setPrepareTextSub(String prepareTextSub) {
            this.prepareTextSub = prepareTextSub;
        }

        public String getConnectingImg() {
            return connectingImg;
        }

        public void setConnectingImg(String connectingImg) {
            this.connectingImg = connectingImg;
        }

        public String getConnectingText() {
            return connectingText;
        }

        public void setConnectingText(String connectingText) {
            this.connectingText = connectingText;
        }
    }

    public static class PicData implements Serializable {

        private String icon;
        @SerializedName("physical_map")
        private String physicalMap;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPhysicalMap() {
            return physicalMap;
        }

        public void setPhysicalMap(String physicalMap) {
            this.physicalMap = physicalMap;
        }

    }

    public static class Intro implements Serializable{

        @SerializedName("brief_introduction")
        private String briefIntroduction;

        public String getBriefIntroduction() {
            return briefIntroduction;
        }

        public void setBriefIntroduction(String briefIntroduction) {
            this.briefIntroduction = briefIntroduction;
        }

    }

    /**
     * Decoded from the config_auth_type string. type stays a plain string.
     */
    public static class ConfigAuthType implements Serializable {

        String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
