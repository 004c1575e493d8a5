/*
 * Alerts status reply: a token plus two lists of SetAlertPayload, the active alerts and all
 * alerts.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import java.util.List;

public class AlertsGetStatusPayload extends Payload {
    private String token;
    /**
     * Getters return the stored lists themselves, null if never filled.
     */
    private List<SetAlertPayload> activeAlerts;
    private List<SetAlertPayload> allAlerts;

    public String getToken() {
        return token;
    }

    public List<SetAlertPayload> getActiveAlerts() {
        return activeAlerts;
    }

    public List<SetAlertPayload> getAllAlerts() {
        return allAlerts;
    }
}
