/*
 * Forwards a caller-supplied command string to a device under the "dlp.thirdparty" namespace
 * through the inherited sendMessage, without building a payload.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

/**
 * 第三方设备直接透传
 */

public class ThirdPartyController extends BaseController {

    public void sendThirdPartyCommand(String deviceId, final String cmd, SendMessageCallback callback){
        // The cmd string is passed on unchanged, so its format is set entirely by the caller and
        // the receiving device.
        super.sendMessage(deviceId, "dlp.thirdparty", cmd, callback);
    }

    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
    }
}
