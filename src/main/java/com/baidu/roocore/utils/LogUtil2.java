/*
 * Writes messages to the Android log under "ROOAPPSDK:" plus the given tag.
 */
package com.baidu.roocore.utils;

public class LogUtil2 {
    private static boolean enabled = true;

    private static boolean isEnabled(){
        return enabled;
    }

    public static void info(String path,String msg){
        // A message is dropped only when logLevel exceeds the threshold and enabled is false.
        // Neither field is changed in this class, so logLevel stays 0, enabled stays true, and
        // every message is written.
        if(logLevel > android.util.Log.VERBOSE && !isEnabled()) {
            return;
        }

        android.util.Log.i("ROOAPPSDK:" + path, msg);
    }

    public static void warn(String path,String msg){
        if(logLevel > android.util.Log.DEBUG && !isEnabled()) {
            return;
        }

        android.util.Log.w("ROOAPPSDK:" + path, msg);
    }

    public static void error(String path, String msg) {
        if(logLevel > android.util.Log.INFO && !isEnabled()) {
            return;
        }
        android.util.Log.e("ROOAPPSDK:" + path, msg);
    }


    private static int logLevel;
}
