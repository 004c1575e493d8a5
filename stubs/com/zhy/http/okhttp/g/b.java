package com.zhy.http.okhttp.g;

import android.util.Log;

/**
 * Stands in for okhttputils' log helper L: logs only after debug was switched on with a tag.
 */
public class b {

    private static String tag;

    public static void a(String debugTag) {
        tag = debugTag;
    }

    public static void b(String msg) {
        if (tag != null) {
            Log.e(tag, msg);
        }
    }
}
