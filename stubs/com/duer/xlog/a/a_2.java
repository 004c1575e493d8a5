package com.duer.xlog.a;

import android.util.Log;

/**
 * Stand-in for the xlog Android printer (obfuscated name): prints to android.util.Log.
 */
public class a_2 implements b_2 {
    @Override
    public void a(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
