/*
 * Holds the server endpoints as constants built from one private host prefix, plus the session
 * preference key and the version string that getSdkVersion returns.
 */
package com.baidu.duer.smartmate;

/**
 * Cloud addresses and storage keys shared by the app and the SDK facade.
 */
public class Constants {

    /**
     * Read only through getSdkVersion.
     */
    private static final String SDK_VERSION = "1.0.0";

    /**
     * Each URL_ constant joins this value with a literal, so each is a compile-time constant
     * inlined into the classes that use it. Changing HOST only takes effect in those classes once
     * they are recompiled too.
     */
    private static final String HOST = "https://assistant.example";

    public static final String URL_AUTH = HOST + "/saiya/device/oauth/authorize";
    public static final String URL_AUTHORIZED = HOST + "/saiya/device/oauth/authorized";
    public static final String URL_DEVICE_UNOAUTH = HOST + "/saiya/device/oauth/unoauth";
    public static final String URL_STORE_AUTH_TOKEN = HOST + "/saiya/device/oauth/storeToken";
    public static final String URL_USER_GET_INFO = HOST + "/saiya/userinfo/get";
    public static final String URL_USERINFO = HOST + "/saiya/userinfo/address";
    public static final String URL_USER_UPDATE_HOME_ADDRESS = HOST + "/saiya/userinfo/updateHome";
    public static final String URL_USER_UPDATE_WORK = HOST + "/saiya/userinfo/updateWork";
    public static final String URL_APP_INFO = HOST + "/saiya/device/appInfo";
    public static final String URL_HISTORY_MSG = HOST + "/saiya/device/historyMsg";
    public static final String URL_CHAT_VIEW = HOST + "/saiya/dialogflow/index.html";
    public static final String URL_ALARM_ALERTS = HOST + "/saiya/alerts/alarm/list";
    public static final String URL_ALARM_DELETE = HOST + "/saiya/alerts/alarm/delete";
    public static final String URL_TIMER_ALERTS = HOST + "/saiya/alerts/timer/list";
    public static final String URL_TIMER_DELETE = HOST + "/saiya/alerts/timer/delete";

    /**
     * Preference key of the stored session (user id and BDUSS).
     */
    public static final String KEY_OAUTH_INFO = "key_oauth_info";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
