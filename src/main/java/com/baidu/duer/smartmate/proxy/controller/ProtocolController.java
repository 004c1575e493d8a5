/*
 * Asks a device which protocol namespaces it supports by sending GetSupportedNamespaces under
 * "dlp.protocol"; replies are typed as ProtocolMessage for observers.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;

public class ProtocolController extends BaseController<ProtocolMessage> {


    /**
     * 请求支持的协议
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
        // The GetDeviceStatusPayLoad bean is reused as the request body.
        GetDeviceStatusPayLoad payload = new GetDeviceStatusPayLoad();
        sendRequest(deviceId, createHeader("dlp.protocol", "GetSupportedNamespaces"),
                toJsonObject(payload, GetDeviceStatusPayLoad.class), callback);
    }
}
