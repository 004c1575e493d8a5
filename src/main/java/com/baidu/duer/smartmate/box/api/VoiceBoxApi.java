/*
 * Wraps two network requests for the speaker settings screen: a GET that fetches the switchable
 * voice tone list and a POST that sends a screen LinkClicked event for one device. Both go through
 * request helpers inherited from SmartMateApi, which take the context, a parser and the caller's
 * callback. Results therefore arrive asynchronously on that callback rather than as return values.
 */
package com.baidu.duer.smartmate.box.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.setting.parser.SettingParserFactory;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VoiceBoxApi extends SmartMateApi {
    /**
     * 获取可切换的所有语音tone列表
     */
    public void getToneList(Context context, ResultCallbackAdapter<List<VoiceBoxTone>> callback) {
        // Sends no query parameters; the parser created by SettingParserFactory turns the response
        // into the VoiceBoxTone list that reaches the callback.
        requestGet(context,
                null,
                "https://xiaodu.baidu.com/saiya/device/getToneList",
                new HashMap<String, String>(),
                new SettingParserFactory().createLegacyToneListParser(),
                callback);
    }
    /**
     * 桌面发送模拟桌面报警事件
     */
    public void sendLinkClickedEvent(Context context, String tone,String deviceId, ResultCallbackAdapter callback) {
        String url = "http://dcs-server.example:8088/dcs/v1/server";
        // The JSON body is built by string concatenation, with one fresh random UUID as messageId
        // and another as dialogRequestId on every call, so repeated sends never reuse ids.
        String linkclicked = "{" +
                "    \"event\": {" +
                "             \"header\": {" +
                "                \"messageId\": \"" + UUID.randomUUID() + "\"," +
                "                \"name\": \"LinkClicked\"," +
                "                \"namespace\": \"ai.dueros.device_interface.screen\"," +
                "                \"dialogRequestId\": \"" + UUID.randomUUID() + "\"" +
                "            }," +
                "            \"payload\": {" +
                "                \"url\": \"dueros://alarm.bot.dueros.ai/saiya/alerts?type=ALARM&from=mateapp\"" +
                "            }" +
                "    }" +
                "}";
        Map<String, String> customHeader = new HashMap<>();
        customHeader.put("Content-Type", "application/json;charset=utf-8");
        // The target device is identified only by this header, so deviceId must be the id of the
        // speaker that should react to the event.
        customHeader.put("dueros-device-id", deviceId);
        requestPost(context,
                    null,
                    0,url,
                    linkclicked,
                    customHeader,
                    ParamType.string,
                    new BaseParser(Object.class),
                    callback);
    }
}
