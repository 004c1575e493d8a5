package com.baidu.duer.smartmate.web.auth;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.home.device.DeviceKeyStore;

/**
 * The account credential of the app: the BDUSS saved through saveBduss (by the SDK's
 * setAccessToken or a verified sign-in), else the signed-in session of DuerApp. The same value
 * serves as the bearer access token.
 */
public class AccessTokenProvider {

    private static final String KEY_BDUSS = "auth_cookie_bduss";
    private static final String BEARER = "bearer ";

    /**
     * Stores the credential; an empty value removes it. userChanged tells whether it belongs to
     * another account than the one before.
     */
    public static void saveBduss(Context context, String bduss, boolean userChanged) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(bduss)) {
            PreferenceHelper.remove(context, KEY_BDUSS);
        } else {
            PreferenceHelper.putString(context, KEY_BDUSS, bduss);
        }
    }

    /**
     * The saved credential, or null.
     */
    public static String getCookieBduss() {
        Context context = DuerApp.getInstance().getContext();
        if (context == null) {
            return null;
        }
        String bduss = PreferenceHelper.getString(context, KEY_BDUSS);
        return TextUtils.isEmpty(bduss) ? null : bduss;
    }

    /**
     * The user id of the stored session, or null.
     */
    public static String getCookieUserId() {
        return DeviceKeyStore.getStoredClientId(DuerApp.getInstance().getContext());
    }

    /**
     * The saved credential, else the signed-in session's BDUSS.
     */
    public static String getBduss() {
        String bduss = getCookieBduss();
        if (TextUtils.isEmpty(bduss)) {
            bduss = DuerApp.getInstance().getBduss();
        }
        return bduss;
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getCookieBduss());
    }

    public static boolean hasAccessToken() {
        return !TextUtils.isEmpty(getBduss());
    }

    /**
     * "bearer &lt;token&gt;", or null without a credential.
     */
    public static String getAccessToken() {
        return hasAccessToken() ? BEARER + getBduss() : null;
    }

    /**
     * Drops the saved credential and the web pages' cookies.
     */
    public static void clearCookies(Context context) {
        saveBduss(context, null, false);
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            // No web view support in this process.
        }
    }
}
