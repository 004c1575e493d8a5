package com.duer.xlog;

import android.util.Log;

/**
 * Stand-in for the xlog tagged logger (obfuscated name): b debug, c info, d warn, e error,
 * f verbose.
 */
public class e {
    private final String tag;

    e(String tag) {
        this.tag = tag;
    }

    public void b(String msg) {
        g.print(Log.DEBUG, tag, msg);
    }

    public void c(String msg) {
        g.print(Log.INFO, tag, msg);
    }

    public void d(String msg) {
        g.print(Log.WARN, tag, msg);
    }

    public void e(String msg) {
        g.print(Log.ERROR, tag, msg);
    }

    public void e(String msg, Throwable t) {
        g.print(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public void f(String msg) {
        g.print(Log.VERBOSE, tag, msg);
    }
}
