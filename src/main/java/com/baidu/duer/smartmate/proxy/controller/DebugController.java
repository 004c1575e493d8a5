/*
 * Sends debug commands: setBot posts a caller-built BotIdPayload as "dlp.debug" SetBot, while the
 * status request sends nothing.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.BotIdPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

public class DebugController extends BaseController {

    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {

    }

    /**
     * The payload is serialized as given; none of its fields is checked here.
     */
    public void setBot(String deviceId, BotIdPayload payload, SendMessageCallback callback) {
        Header header = createHeader("dlp.debug", "SetBot");
        sendRequest(deviceId, header, toJsonObject(payload, BotIdPayload.class), callback);
    }
}
