/*
 * Keeps the usage-statistics entry points but records nothing: initialize and reset do nothing.
 * Page starts, page ends and events each write one debug line through ConsoleLog. Both event
 * overloads go through eventWithParams, so every event line has the same layout.
 */
package com.baidu.duer.smartmate.a;

import android.content.Context;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.util.Map;

/**
 * Usage statistics facade: page views and events go to the debug log only.
 */
public class StatServiceProxy {

    public static void initialize() {
    }

    public static void reset() {
    }

    public static void pageStart(Context context, String page) {
        ConsoleLog.debug(StatServiceProxy.class, "pageStart " + page);
    }

    public static void pageEnd(Context context, String page) {
        ConsoleLog.debug(StatServiceProxy.class, "pageEnd " + page);
    }

    public static void event(Context context, String id, String label, int count) {
        eventWithParams(context, id, label, count, null);
    }

    public static void event(Context context, String id, String label, int count, Map<String, String> params) {
        eventWithParams(context, id, label, count, params);
    }

    /**
     * Writes "event <id> <label> <count>" and adds the map's toString only when params is
     * non-null. The shorter event overload passes null, so its lines end after the count.
     */
    public static void eventWithParams(Context context, String id, String label, int count, Map<String, String> params) {
        ConsoleLog.debug(StatServiceProxy.class, "event " + id + " " + label + " " + count + (params == null ? "" : " " + params));
    }
}
