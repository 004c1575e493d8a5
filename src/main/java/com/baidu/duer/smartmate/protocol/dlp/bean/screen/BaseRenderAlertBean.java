package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * Common part of the alarms and timers of a RenderAlarmList/RenderTimerList.
 */
public class BaseRenderAlertBean {
    private String token;

    public String getToken() {
        return token;
    }
}
