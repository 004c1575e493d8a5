/*
 * Holds product information that Gson reads from the keys app_name, app_id and cliend_id named in
 * the annotations. The accessors use other names than the fields: getProductId and setProductId
 * work on appId, and getProductName and setProductName work on appName.
 */
package com.baidu.duer.smartmate.out.bean;

import com.baidu.duer.smartmate.base.NotProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 产品信息
 *
 */
@NotProguard
public class ProductInfo {

    @SerializedName("app_name")
    private String appName;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("cliend_id")
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getProductId() {
        return appId;
    }

    public void setProductId(String appId) {
        this.appId = appId;
    }

    public String getProductName() {
        return appName;
    }

    public void setProductName(String appName) {
        this.appName = appName;
    }
}
