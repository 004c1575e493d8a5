/*
 * Persists the signed-in user's UserInfo as one JSON string in the preferences under a fixed key.
 * Gson converts it on every load and save.
 */
package com.baidu.duer.smartmate.user;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.google.gson.Gson;

/**
 * Keeps the signed-in user's info in the preferences; saving null clears it.
 */
public class OauthUserApi {

    private static final String KEY_USER_INFO = "key_user_info";

    public static UserInfo loadUserInfo(Context context) {
        if (context == null) {
            // A null context gives null, the same result as when no user is saved.
            return null;
        }
        String json = PreferenceHelper.getString(context, KEY_USER_INFO, "");
        // An empty string, which is what saving null writes, reads back as null. Any other text is
        // parsed as UserInfo JSON.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        if (context == null) {
            // Without a context nothing is written.
            return;
        }
        PreferenceHelper.putString(context, KEY_USER_INFO, userInfo == null ? "" : new Gson().toJson(userInfo));
    }
}
