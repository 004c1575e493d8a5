/*
 * Network calls for the bound-device list and for device status lookups, built on the SmartMateApi
 * request helpers. The list calls parse the body into DeviceListBean with a ProductBean
 * deserializer registered. One list call blocks and returns a ResultHolder, the other delivers to
 * a callback. The status call posts a JSON array of auth ids and parses the reply with
 * DeviceListDeserializer.
 */
package com.baidu.duer.smartmate.main.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.net.result.ResultHolder;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.connect.bean.ProductBeanDeserializer;
import com.baidu.duer.smartmate.main.bean.DeviceListBean;
import com.baidu.duer.smartmate.proxy.bean.DeviceMessage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListRequest extends SmartMateApi {
    /**
     * Blocking variant; DeviceListPresenter calls it from its own worker thread.
     */
    public ResultHolder<EntryResponse<DeviceListBean>> getDeviceList(Context context) {
        String url = "https://devices.example/saiya/device/list?no_app=1";
        // No extra headers are sent for the list requests.
        Map<String, String> headers = new HashMap();

        BaseParser.Builder<DeviceListBean> builder = new BaseParser.Builder<>();
        // Registers ProductBeanDeserializer so nested ProductBean values inside the list are
        // parsed by it.
        builder.addDeserializer(ProductBean.class, new ProductBeanDeserializer());
        builder.setTarget(DeviceListBean.class);
        builder.setType(BaseParser.Builder.Type.model);

        ResultHolder<EntryResponse<DeviceListBean>> deviceListBean = syncRequestGet(context, url, headers,
                new BaseParser<DeviceListBean>(builder));

        return deviceListBean;
    }

    public void getDeviceList(Context context, ResultCallbackAdapter<DeviceListBean> cb) {
        String url = "https://devices.example/saiya/device/list?no_app=1";
        Map<String, String> headers = new HashMap();

        BaseParser.Builder<DeviceListBean> builder = new BaseParser.Builder<>();
        builder.addDeserializer(ProductBean.class, new ProductBeanDeserializer());
        builder.setTarget(DeviceListBean.class);
        builder.setType(BaseParser.Builder.Type.model);

        // Same request as above, but the result goes to cb instead of being returned.
        requestGet(context, url, headers, new BaseParser<DeviceListBean>(builder), false, cb);
    }

    public ResultHolder<EntryResponse<List<DeviceMessage>>> getDeviceStatusList(Context context,
            List<String> authIds) {
        // A null list returns null without a request, while an empty list still posts "[]".
        if (authIds == null) {
            return null;
        }
        String url = "https://devices.example/saiya/device/statusList";
        Map<String, String> headers = new HashMap();
        headers.put("Content-Type", "application/json;charset=utf-8");
        Map<String, String> params = new HashMap();
        // Gson serializes the ids as a JSON array string, e.g. ["a","b"], sent as the single
        // "list" parameter.
        String json = new Gson().toJson(authIds);
        params.put("list", json);
        // The raw List target is fine because DeviceListDeserializer, registered for
        // EntryResponse, builds the DeviceMessage list itself.
        BaseParser.Builder<List> builder = new BaseParser.Builder<>();
        builder.addDeserializer(EntryResponse.class, new DeviceListDeserializer());
        builder.setTarget(List.class);

        ResultHolder<EntryResponse<List<DeviceMessage>>> resultHolder = syncRequestPostWithStrParam(context, url,
                params, headers, new BaseParser<List>(builder));

        return resultHolder;
    }
}
