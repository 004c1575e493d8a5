package com.duer.xlog;

import android.util.Log;

/**
 * Stand-in for the xlog XLogger: a logger for a tag with the level names spelt out.
 */
public class XLogger {
    private final String tag;

    XLogger(String tag) {
        this.tag = tag;
    }

    public static void log(String tag, String msg) {
        g.print(Log.DEBUG, tag, msg);
    }

    public void debug(String msg) {
        g.print(Log.DEBUG, tag, msg);
    }

    public void debug(String msg, Throwable t) {
        g.print(Log.DEBUG, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public void info(String msg) {
        g.print(Log.INFO, tag, msg);
    }

    public void warn(String msg) {
        g.print(Log.WARN, tag, msg);
    }

    public void error(String msg) {
        g.print(Log.ERROR, tag, msg);
    }

    public void error(String msg, Throwable t) {
        g.print(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public void error(String msg, Object arg) {
        g.print(Log.ERROR, tag, msg + ' ' + java.util.Arrays.deepToString(new Object[]{arg}));
    }
}
