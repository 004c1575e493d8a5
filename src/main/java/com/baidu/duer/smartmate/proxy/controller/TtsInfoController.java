/*
 * Reads and updates a device's TTS voice settings under the "dlp.tts_info" namespace. Both calls
 * build a header, convert a payload with toJsonObject, and hand it to sendRequest with the
 * caller's callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

/**
 * 音色相关接口
 */

public class TtsInfoController extends BaseController {

    /**
     * 查询设备音色
     *
     * @param deviceId 设备信息
     * @param callback 接口发送消息回调接口
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
        Header headerBean = createHeader("dlp.tts_info", "GetTTSInfo");
        // A plain base Payload with nothing set is enough here, because the "GetTTSInfo" command
        // name alone defines the query.
        Payload plyload = new Payload();
        sendRequest(deviceId, headerBean, toJsonObject(plyload, Payload.class), callback);
    }

    /**
     * 更新音色
     *
     * @param deviceId 设备信息
     * @param plyload 音色payload
     * @param callback 接口发送消息回调接口
     */
    public void updateTtsInfo(String deviceId, TTSInfoPayload plyload, SendMessageCallback callback) {
        Header headerBean = createHeader("dlp.tts_info", "UpdateTTSInfo");
        // The caller's payload is converted and sent as given, so it must already hold the wanted
        // voice values.
        sendRequest(deviceId, headerBean, toJsonObject(plyload, TTSInfoPayload.class), callback);
    }
}
