package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

// Stand-in for the Baidu common library's device id (CUID): an MD5 of the Android id, or of a
// random id kept in this app's preferences when the device has none.
public class CommonParam {

    public static String getCUID(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (seed == null || seed.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("common_param", Context.MODE_PRIVATE);
            seed = prefs.getString("seed", null);
            if (seed == null) {
                seed = UUID.randomUUID().toString();
                prefs.edit().putString("seed", seed).apply();
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return seed;
        }
    }
}
