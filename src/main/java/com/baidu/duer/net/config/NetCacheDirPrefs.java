/*
 * Keeps a network cache directory path in the same package-named private preferences file that
 * CacheDirPrefs uses, but under a separate key, so the two paths sit side by side without
 * overwriting each other. getCacheDir returns null until a path has been set.
 */
package com.baidu.duer.net.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.net.NetManager;

/**
 * 网络缓存存在本地的地方
 */
public class NetCacheDirPrefs {

    public static final String CACHE_DIR_NET_KEY = "CACH_DIR_NET_TAG";

    public static SharedPreferences getPrefs() {

        Context context = NetManager.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return prefs;
    }

    public static void setCacheDir(String cacheDir) {
        getPrefs().edit().putString(CACHE_DIR_NET_KEY, cacheDir).apply();
    }

    public static String getCacheDir() {
        return getPrefs().getString(CACHE_DIR_NET_KEY, null);
    }
}
