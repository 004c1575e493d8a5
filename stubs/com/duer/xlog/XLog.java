package com.duer.xlog;

/**
 * Stand-in for the xlog XLog facade: an error line, or a logger for a tag.
 */
public class XLog {
    public static void e(String tag, String msg) {
        g.a(tag).e(msg);
    }

    public static e withTag(String tag) {
        return g.a(tag);
    }
}
