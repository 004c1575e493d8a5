/*
 * Both methods return the throwable's stack trace as text through Android's
 * Log.getStackTraceString; getStackTrace only delegates.
 */
package com.baidu.duer.net.util;

import android.util.Log;

public class StackTraceUtils {

    public static String getStackTrace(Throwable t) {
        return getStackTraceString(t);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
