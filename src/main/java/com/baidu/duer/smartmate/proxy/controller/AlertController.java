/*
 * Sends alarm and reminder commands to a device in the "dlp.alerts" namespace. Each method fills a
 * payload bean, and the inherited sendRequest turns it into JSON, wraps it with a header and
 * delivers it to the device looked up by id. The SendMessageCallback learns only the send result;
 * observers typed to AlertMessage are fed by whatever calls notifyObservers.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.DeleteAlertPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.SetAlertPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;

public class AlertController extends BaseController<AlertMessage> {
    /**
     * 获取闹钟、提醒的状态
     *
     * @param deviceId 设备Id
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
        // The status request carries no arguments of its own; the header name GetStatus alone says
        // what is asked.
        AlertsGetStatusPayload payload = new AlertsGetStatusPayload();
        sendRequest(deviceId, createHeader("dlp.alerts", "GetStatus"),
                toJsonObject(payload, AlertsGetStatusPayload.class), callback);
    }

    /**
     * 设置、修改单个闹钟
     *
     * @param deviceId      设备Id
     * @param token         闹钟的token
     * @param scheduledTime The time the alert should fire
     * @param type          The type of alert
     * @param content       The spoken alert content
     */
    public void setAlert(String deviceId, String token, SetAlertPayload.AlertType type,
            String scheduledTime, String content, SendMessageCallback callback) {
        Header header = createHeader("dlp.alerts", "SetAlert");
        SetAlertPayload payload = new SetAlertPayload();
        payload.setToken(token);
        payload.setScheduledTime(scheduledTime);
        // The enum constant's name is sent as the type string, so type must not be null or this
        // line throws before anything is sent. scheduledTime and content go in as given, with no
        // format check here.
        payload.setType(type.name());
        payload.setContent(content);
        sendRequest(deviceId, header, toJsonObject(payload, SetAlertPayload.class), callback);
    }

    /**
     * 删除指定的闹钟
     *
     * @param deviceId 设备Id
     * @param token    闹钟的token
     */

    public void deleteAlert(String deviceId, String token, SendMessageCallback callback) {
        Header header = createHeader("dlp.alerts", "DeleteAlert");
        DeleteAlertPayload payload = new DeleteAlertPayload();
        // The token selects which alert the device deletes, matching the token passed to setAlert
        // for that alert.
        payload.setToken(token);
        sendRequest(deviceId, header, toJsonObject(payload, DeleteAlertPayload.class), callback);
    }

}
