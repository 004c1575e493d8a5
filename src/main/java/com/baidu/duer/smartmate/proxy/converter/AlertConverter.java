/*
 * Copies the active-alert list, the full alert list and the token from a parsed alerts status
 * payload into a new AlertMessage; a null payload gives null.
 */
package com.baidu.duer.smartmate.proxy.converter;

import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;

/**
 * <p>类功能描述: Alert 相关数据转换器</>
 */
public class AlertConverter implements Converter {

    /** 将 {@link AlertsGetStatusPayload}转换成{@link AlertMessage} */
    public static AlertMessage toAlertMessage(AlertsGetStatusPayload alertsGetStatusPayload) {
        if (alertsGetStatusPayload == null) {
            return null;
        }
        // Each call builds a new message, and the alert lists go across exactly as the payload
        // getters return them, with no filtering here.
        AlertMessage message = new AlertMessage();
        message.setActiveAlerts(alertsGetStatusPayload.getActiveAlerts());
        message.setAllAlerts(alertsGetStatusPayload.getAllAlerts());
        message.setToken(alertsGetStatusPayload.getToken());
        return message;
    }
}
