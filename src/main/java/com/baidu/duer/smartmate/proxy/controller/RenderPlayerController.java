/*
 * Requests the device's render-player info via "dlp.screen" GetRenderPlayerInfo;
 * AudioPlayerController creates one of these and registers an observer on it.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

public class RenderPlayerController extends BaseController<RenderPlayerMessage> {

    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
        // Uses the same body bean as the device status request, so the header name alone selects
        // the query.
        com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad payload = new GetDeviceStatusPayLoad();
        sendRequest(deviceId, createHeader("dlp.screen", "GetRenderPlayerInfo"),
                toJsonObject(payload, GetDeviceStatusPayLoad.class), callback);
    }

}
