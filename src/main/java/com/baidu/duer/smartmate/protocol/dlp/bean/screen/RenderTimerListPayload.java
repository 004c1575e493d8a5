/*
 * A timer list render: RenderPayload plus Timer entries, each a token with a scheduled time.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class RenderTimerListPayload extends RenderPayload {
    private List<Timer> timers;

    public List<Timer> getTimers() {
        return timers;
    }

    public static class Timer extends BaseRenderAlertBean {
        /**
         * ISO-8601 time at which the timer fires.
         */
        private String scheduledTime;
        /**
         * Separate from scheduledTime and set only through its setter, so it stays 0 until a
         * caller stores a value; nothing here derives it from the ISO string.
         */
        private long scheduledTimeInMillisecond;

        public String getScheduledTime() {
            return scheduledTime;
        }

        public long getScheduledTimeInMillisecond() {
            return scheduledTimeInMillisecond;
        }

        public void setScheduledTimeInMillisecond(long scheduledTimeInMillisecond) {
            this.scheduledTimeInMillisecond = scheduledTimeInMillisecond;
        }
    }
}
