package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point (not served). There is no push server here: startWork
 * keeps the API key it binds with, and the default notification builder is kept; no message
 * ever arrives.
 */
public class PushManager {
    private static String apiKey;
    private static BasicPushNotificationBuilder defaultBuilder;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setDefaultNotificationBuilder(Context context,
                                                     BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
