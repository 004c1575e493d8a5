package com.duer.xlog;

/**
 * Stand-in for the xlog LogManager: the logger for a tag.
 */
public class LogManager {
    public static e getLogger(String tag) {
        return g.a(tag);
    }
}
