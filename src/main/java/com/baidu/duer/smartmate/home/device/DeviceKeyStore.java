/*
 * Stores a single client id and device id pair in preferences under KEY_OAUTH_INFO, joined and
 * encrypted as one string. Saving overwrites the previous pair, each getter decrypts and splits
 * the stored value, and clearStoredKey removes it.
 */
package com.baidu.duer.smartmate.home.device;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.smartmate.Constants;
import com.baidu.duer.smartmate.util.EncryptUtil;

// 以加密的 "clientId_deviceId" 形式保存设备信息
public class DeviceKeyStore {

    /**
     * For client "c1" and device "d9" the plain text is "c1_d9" before encryption.
     */
    private static String keyFormat = "%s_%s";

    private static String buildKey(String client, String deviceId) {
        if (TextUtils.isEmpty(client) || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String plain = String.format(keyFormat, client, deviceId);
        return EncryptUtil.encrypt(plain);
    }

    private static String[] parseKey(String encrypt) {
        if (TextUtils.isEmpty(encrypt)) {
            return null;
        }
        String plain = EncryptUtil.decrypt(encrypt);
        if (TextUtils.isEmpty(plain)) {
            return null;
        }
        // Exactly two parts are required, so an id containing "_" yields no result; a failed or
        // empty decryption also gives null.
        String[] keys = plain.split("_");
        if (keys.length != 2) return null;
        return keys;
    }

    public static void saveDeviceKey(Context context, String client, String deviceId) {
        if (context == null) return;
        String k = buildKey(client, deviceId);
        // If either id is empty nothing is written and any earlier pair stays stored.
        if (TextUtils.isEmpty(k)) return;
        PreferenceHelper.putString(context, Constants.KEY_OAUTH_INFO, k);
    }

    public static String getStoredClientId(Context context) {
        if (context == null) return null;
        String k = loadStoredKey(context);
        if (TextUtils.isEmpty(k)) return null;
        String[] vs = parseKey(k);
        if (vs == null || vs.length != 2) return null;
        return vs[0];
    }

    public static String getStoredDeviceId(Context context) {
        if (context == null) return null;
        String k = loadStoredKey(context);
        if (TextUtils.isEmpty(k)) return null;
        String[] vs = parseKey(k);
        if (vs == null || vs.length != 2) return null;
        return vs[1];
    }

    private static String loadStoredKey(Context context) {
        return PreferenceHelper.getString(context, Constants.KEY_OAUTH_INFO);
    }

    public static void clearStoredKey(Context context) {
        PreferenceHelper.remove(context, Constants.KEY_OAUTH_INFO);
    }
}
