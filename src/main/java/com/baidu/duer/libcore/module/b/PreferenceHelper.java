/*
 * Static wrapper over one named SharedPreferences file for reading and writing strings, ints,
 * longs, floats and booleans. setPreferenceName must run first; every get, put and remove goes
 * through getPreferences, which throws an Error while the name is unset or empty or when the
 * context is null. Writes use commit, so they block until stored and report success as a boolean.
 */
package com.baidu.duer.libcore.module.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceHelper {

    /**
     * Shared by every call; changing it later sends all reads and writes to another file.
     */
    private static String preferenceName;

    private PreferenceHelper() {

    }
    public static void setPreferenceName(String name) {
        PreferenceHelper.preferenceName = name;
    }
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns false if the write failed; remove ignores this
        // result.
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as -1 for int, long and float, null for string and false for boolean,
        // so a stored -1 cannot be told apart from an absent key.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        checkInitialized(context);
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    private static void checkInitialized(Context context) {
        if (TextUtils.isEmpty(preferenceName)) {
            // An Error rather than an Exception, so catch (Exception) blocks in callers do not
            // intercept it.
            throw new Error(
                    "PerfrenceHelper must be  initialize in application before use ");
        }

        if (context == null) {
            throw new Error(
                    "context is empty!!");
        }
    }


    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(key);
        editor.commit();
    }

}
