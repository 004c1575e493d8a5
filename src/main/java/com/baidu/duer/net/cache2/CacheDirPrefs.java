/*
 * Persists the disk image cache directory in the app's private preferences file named after the
 * package; getCacheDir returns null until a directory has been stored.
 */
package com.baidu.duer.net.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.net.NetManager;

/**
 * 缓存的设置
 */
public class CacheDirPrefs {

	public static final String CACHE_DIR_KEY = "CACH_DIR_TAG";

	public static SharedPreferences getPrefs() {

		Context context = NetManager.getInstance().getContext();
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		return prefs;
	}

	public static void setCacheDir(String cacheDir) {
		// apply updates the in-memory preferences at once and writes to disk in the background.
		getPrefs().edit().putString(CACHE_DIR_KEY, cacheDir).apply();
	}
	
	public static String getCacheDir() {
		return getPrefs().getString(CACHE_DIR_KEY, null);
	}
}
