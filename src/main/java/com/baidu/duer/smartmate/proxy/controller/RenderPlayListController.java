/*
 * Requests a device's rendered audio list via "dlp.screen" GetRenderAudioList; observers receive
 * RenderPlayListMessage data.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;

public class RenderPlayListController extends BaseController<RenderPlayListMessage> {

    @Override
    public void requestStatus(
            String deviceId, SendMessageCallback callback) {
        // Reuses the GetDeviceStatusPayLoad bean as the body, so only the header name
        // distinguishes this request.
        GetDeviceStatusPayLoad payload = new GetDeviceStatusPayLoad();
        sendRequest(deviceId, createHeader("dlp.screen", "GetRenderAudioList"),
                toJsonObject(payload, GetDeviceStatusPayLoad.class), callback);
    }
}
