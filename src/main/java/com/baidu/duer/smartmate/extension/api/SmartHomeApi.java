/*
 * Sends smart-home device-list and device-delete calls as POSTs through BaseApi and parses each
 * reply into the matching response class. The query is taken from a request bean, and the bean's
 * OS value is sent as a header.
 */
package com.baidu.duer.smartmate.extension.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceDeleteRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceDeleteResponse;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListResponse;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceType;

import java.util.HashMap;
import java.util.Map;

public class SmartHomeApi extends BaseApi {

    /**
     * A null request posts to the bare endpoint with no query or headers; otherwise CUID is always
     * added, and type is added only when it isn't ALL, using its toString().
     */
    public void getDeviceList(Context context, DeviceListRequest request, ResultCallbackAdapter<DeviceListResponse> callback) {
        String uri = "https://xiaodu.baidu.com/saiya/smarthome/devicelist";
        Map<String, String> headers = new HashMap<>();
        if (request != null) {
            uri = "https://xiaodu.baidu.com/saiya/smarthome/devicelist?CUID=" + request.getCuid();
            if (request.getType() != DeviceType.ALL) {
                uri += "&type=" + request.getType().toString();
            }
            headers.put("OS", request.getOs());
        }

        // The string parameter is null, so all data travels in the URI and headers.
        requestPostWithStrParam(context, uri, headers, null,
                new BaseParser(DeviceListResponse.class), callback);
    }

    /**
     * With a request, device_id and CUID go into the query and OS into a header; a null request
     * sends neither.
     */
    public void deleteDevice(Context context, DeviceDeleteRequest request, ResultCallbackAdapter<DeviceDeleteResponse> callback) {
        String uri = "https://xiaodu.baidu.com/saiya/smarthome/devicedelete";
        Map<String, String> headers = new HashMap<>();
        if (request != null) {
            uri = "https://xiaodu.baidu.com/saiya/smarthome/devicedelete?device_id=" + request.getDeviceId()
                    + "&CUID=" + request.getCuid();
            headers.put("OS", request.getOs());
        }

        requestPostWithStrParam(context, uri, headers, null,
                new BaseParser(DeviceDeleteResponse.class), callback);
    }
}
