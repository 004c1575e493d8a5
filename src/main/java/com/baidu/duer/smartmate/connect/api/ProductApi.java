/*
 * Fetches product data with HTTP GET and hands the parsed result to a callback. Both requests
 * register ProductBeanDeserializer for ProductBean, so every product in a response goes through
 * the same two-pass parse. The list call targets ProductListBean in model mode, while the
 * single-product call targets ProductBean and sends appid as its only query parameter.
 */
package com.baidu.duer.smartmate.connect.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.connect.bean.ProductBeanDeserializer;
import com.baidu.duer.smartmate.connect.bean.ProductListBean;

import java.util.HashMap;
import java.util.Map;

public class ProductApi extends SmartMateApi {

    public ProductApi() {

    }

    public void loadProductList(Context context, ResultCallbackAdapter<ProductListBean> callback) {
        BaseParser.Builder builder = new BaseParser.Builder();
        builder.addDeserializer(ProductBean.class, new ProductBeanDeserializer());
        builder.setTarget(ProductListBean.class);
        builder.setType(BaseParser.Builder.Type.model);
        // The list request sends an empty parameter map. The registered deserializer turns the
        // JSON strings embedded in each product into objects.
        requestGet(context, "https://smartmate.example/saiya/duerfamily/product/list",
                new HashMap<String, String>(),
                new BaseParser(builder),
                callback);
    }

    public void loadProduct(Context context, int type, String appId, ResultCallbackAdapter<ProductBean> callback) {
        Map<String, String> params = new HashMap<>();
        // HashMap accepts a null value, so a null appId is put into the parameters as is.
        params.put("appid", appId);
        BaseParser.Builder builder = new BaseParser.Builder();
        builder.addDeserializer(ProductBean.class, new ProductBeanDeserializer());
        builder.setTarget(ProductBean.class);
        // Unlike the list call, no parser type is set here, and an extra false argument is passed
        // to requestGet.
        requestGet(context, "https://smartmate.example/saiya/duerfamily/product/get",
                params,
                new BaseParser(builder), false,
                callback);
    }
}
