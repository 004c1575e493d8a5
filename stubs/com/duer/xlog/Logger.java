package com.duer.xlog;

import android.util.Log;

/**
 * Stand-in for the xlog Logger: untagged info/error lines, or a logger for a tag.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static XLogger getLogger(String tag) {
        return new XLogger(tag);
    }

    public static void info(String msg) {
        g.print(Log.INFO, TAG, msg);
    }

    public static void error(String msg) {
        g.print(Log.ERROR, TAG, msg);
    }
}
