package com.duer.xlog.a.b;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the xlog default flattener (obfuscated name): one file line per log line.
 */
public class a {
    public String a(long timeMillis, int priority, String tag, String msg) {
        String level = priority == Log.VERBOSE ? "V" : priority == Log.DEBUG ? "D" : priority == Log.INFO ? "I"
                : priority == Log.WARN ? "W" : "E";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis))
                + ' ' + level + '/' + tag + ": " + msg;
    }
}
