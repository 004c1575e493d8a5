/*
 * Gives render payloads an observer type; it sends no requests, and its status request does
 * nothing.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

public class RenderController extends BaseController<RenderPayload> {

    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {

    }

}
