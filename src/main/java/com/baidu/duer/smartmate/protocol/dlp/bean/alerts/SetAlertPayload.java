/*
 * Plain holder for one alert's token, type, time and content, all kept as strings with no parsing
 * or checks.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * One alert: sent by SetAlert and listed in the alerts status.
 */
public class SetAlertPayload extends Payload {
    private String token;
    /**
     * A String rather than AlertType, so any text is accepted; AlertType.valueOf on it throws
     * IllegalArgumentException for a value that is not ALARM or TIMER.
     */
    private String type;
    private String scheduledTime;
    private String content;

    public enum AlertType {
        ALARM,
        TIMER
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
