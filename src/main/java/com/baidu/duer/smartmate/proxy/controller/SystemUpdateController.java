/*
 * Queries the system update status of a device and asks it to start an update, both under the
 * "dlp.system_update" namespace. Each call builds a header, converts an empty payload bean with
 * toJsonObject, and sends it through the inherited sendRequest with the caller's callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.UpdatePayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

/**
 * 升级接口
 */

public class SystemUpdateController extends BaseController<SystemUpdateStatusPayload> {

    @Override
    public void requestStatus(String device, SendMessageCallback callback) {

        Header headerBean = createHeader("dlp.system_update", "GetStatus");

        SystemUpdateGetStatusPayload plyload = new SystemUpdateGetStatusPayload();
        sendRequest(device, headerBean, toJsonObject(plyload, SystemUpdateGetStatusPayload.class), callback);
    }

    public void startUpdate(String device, SendMessageCallback callback) {
        // No payload fields are set, so the command name "Update" is the whole request. The result
        // arrives only through the callback.
        Header headerBean = createHeader("dlp.system_update", "Update");
        UpdatePayload plyload = new UpdatePayload();
        sendRequest(device, headerBean, toJsonObject(plyload, UpdatePayload.class), callback);
    }
}
