/*
 * An alarm list render: RenderPayload plus a list of Alarm entries, null if never filled.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class RenderAlarmListPayload extends RenderPayload {
    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }

    /**
     * Each Alarm adds preformatted time, date and message strings to the inherited token; nothing
     * here parses them.
     */
    public static class Alarm extends BaseRenderAlertBean {
        private String formattedTime;
        private String formattedDate;
        private String message;

        public String getFormattedTime() {
            return formattedTime;
        }

        public String getFormattedDate() {
            return formattedDate;
        }

        public String getMessage() {
            return message;
        }
    }
}
