/*
 * Carries a device's alerts as two lists of SetAlertPayload, the active ones and the full set,
 * next to a token. The setters store the list references as given, so later changes through a
 * caller's reference show here too.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.SetAlertPayload;
import java.util.List;

/**
 * Alerts of a device: from dlp.alerts messages, and the "Alerts" part of the cloud device status.
 */
public class AlertMessage {
    private String token;
    /**
     * Null until set. Check both lists before iterating.
     */
    private List<SetAlertPayload> activeAlerts;
    private List<SetAlertPayload> allAlerts;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<SetAlertPayload> getActiveAlerts() {
        return activeAlerts;
    }

    public void setActiveAlerts(List<SetAlertPayload> activeAlerts) {
        this.activeAlerts = activeAlerts;
    }

    public List<SetAlertPayload> getAllAlerts() {
        return allAlerts;
    }

    public void setAllAlerts(List<SetAlertPayload> allAlerts) {
        this.allAlerts = allAlerts;
    }
}
