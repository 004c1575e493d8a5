/*
 * Holds the timer array from a query reply; it stays null until set, or when the reply had no such
 * array.
 */
package cn.com.broadlink.sdkcloud.Result;

import cn.com.broadlink.base.BLBaseResult;

import org.json.JSONArray;

public final class BLCouldTimerQueryResult
extends BLBaseResult {
    private JSONArray timers;

    public final JSONArray getTimers() {
        return this.timers;
    }

    public final void setTimers(JSONArray timers) {
        this.timers = timers;
    }
}
