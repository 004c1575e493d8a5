/*
 * Fetches a device's information with a GET request that has one device_id parameter. The response
 * is parsed by a BaseParser that sends BindDeviceInfo through DeviceInfoDeserializer.
 */
package com.baidu.duer.smartmate.protocol.dpp.deviceinfo;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.net.result.ResultHolder;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoRequest extends SmartMateApi {

    /**
     * 请求当前播放设备信息
     */
    public ResultHolder<EntryResponse<BindDeviceInfo>> requestDeviceInfo(
            Context context, String guid, String deviceType) {
        final String url = "https://device-api.example/saiya/device/getdeviceinfo";

        Map<String, String> paras = new HashMap<>();
        // Example: guid "AB12" and deviceType "Speaker" give "ab12|speaker"; a null argument
        // throws before any request is made.
        final String deviceId = guid.toLowerCase() + "|" + deviceType.toLowerCase();
        paras.put("device_id", deviceId);
        BaseParser.Builder builder = new BaseParser.Builder<EntryResponse<BindDeviceInfo>>();
        // Registering the deserializer for BindDeviceInfo makes the parser decode the nested
        // device_status string and pick a resource.
        builder.addDeserializer(BindDeviceInfo.class, new DeviceInfoDeserializer(context));
        builder.setTarget(BindDeviceInfo.class);
        builder.setType(BaseParser.Builder.Type.model);
        BaseParser<EntryResponse<BindDeviceInfo>> baseParser = new BaseParser(builder);
        return syncRequestGet(context, url,
                paras, baseParser);

    }


}
