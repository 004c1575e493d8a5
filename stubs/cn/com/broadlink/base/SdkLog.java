/*
 * Both levels log under one fixed tag.
 */
package cn.com.broadlink.base;

import android.util.Log;

/** Stand-in for the BroadLink SDK's log. */
public final class SdkLog {
    private static final String TAG = "BROADLINK_LET_SDK_LOG";

    private SdkLog() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
