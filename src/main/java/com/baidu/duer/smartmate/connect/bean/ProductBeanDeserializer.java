/*
 * Turns one product JSON object into a ProductBean in two passes. A fresh Gson first maps the flat
 * fields. Then each non-empty string field that holds nested JSON is parsed again into its object
 * type and set on the bean. Input that is not an object, or any exception, yields null, and the
 * exception is logged.
 */
package com.baidu.duer.smartmate.connect.bean;

import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.leon.parser.JsonHelper;

import java.lang.reflect.Type;

/**
 * 助手产品 解析 .
 */

public class ProductBeanDeserializer implements JsonDeserializer<ProductBean> {

    @Override
    public ProductBean deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {
        try {
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();

                // A new Gson has no adapters registered, so this call cannot recurse back into
                // deserialize.
                ProductBean bean = new Gson().fromJson(json, ProductBean.class);
                if (bean == null) {
                    return null;
                }

                // Each inner parse is guarded by isEmpty, so a null or empty string leaves the
                // getter's lazy default in place. Malformed text throws, and the whole product
                // becomes null.
                if (!TextUtils.isEmpty(bean.getAuthType())) {
                    ProductBean.ConfigAuthType configAuthType = new Gson().fromJson(bean.getAuthType(), ProductBean.ConfigAuthType.class);
                    bean.setConfigAuthType(configAuthType);
                }

                if (!TextUtils.isEmpty(bean.getPicData())) {
                    ProductBean.PicData picData = new Gson().fromJson(bean.getPicData(), ProductBean.PicData.class);
                    bean.setPicDataObj(picData);
                }

                if (!TextUtils.isEmpty(bean.getIntro())) {
                    ProductBean.Intro intro = new Gson().fromJson(bean.getIntro(), ProductBean.Intro.class);
                    bean.setIntroObj(intro);
                }

                if (!TextUtils.isEmpty(bean.getConfigNetworkType())){
                    ProductBean.ConfigNetworkTypeBean configNetworkTypeBean = new Gson().fromJson(bean.getConfigNetworkType(),ProductBean.ConfigNetworkTypeBean.class);
                    bean.setConfigNetworkTypeObj(configNetworkTypeBean);
                }

                if (bean.getReadmeBean() == null) {
                    if (object.has("config_network_readme")) {
                        // getAsString throws when the value is an object, array or null. The catch
                        // below turns that into a null product.
                        String str = object.get("config_network_readme").getAsString();
                        ProductBean.ConfigNetWorkReadmeBean readmeBean = new JsonHelper().fromJson(str, ProductBean.ConfigNetWorkReadmeBean.class);
                        bean.setReadmeBean(readmeBean);
                    }
                }
                return bean;
            }
        } catch (Exception e) {
            ConsoleLog.logErrorWithThrowable(ProductBeanDeserializer.class, "parse error " + json, e);
        }

        return null;
    }
}
