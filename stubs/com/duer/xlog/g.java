package com.duer.xlog;

import com.duer.xlog.a.a_2;
import com.duer.xlog.a.b_2;

/**
 * Stand-in for the xlog library's entry point (obfuscated name): init with printers, then get a
 * tagged logger. Before init, lines go to android.util.Log.
 */
public class g {
    private static int minLevel = android.util.Log.VERBOSE;
    private static b_2[] printers = {new a_2()};

    public static void a(int level, c config, b_2[] printerList) {
        minLevel = level;
        printers = printerList;
    }

    public static e a(String tag) {
        return new e(tag);
    }

    static void print(int priority, String tag, String msg) {
        if (priority < minLevel) {
            return;
        }
        for (b_2 printer : printers) {
            printer.a(priority, tag, msg);
        }
    }
}
