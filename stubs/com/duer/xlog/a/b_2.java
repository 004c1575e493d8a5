package com.duer.xlog.a;

/**
 * Stand-in for the xlog Printer (obfuscated name): prints one log line.
 */
public interface b_2 {
    void a(int priority, String tag, String msg);
}
