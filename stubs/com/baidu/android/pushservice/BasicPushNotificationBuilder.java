package com.baidu.android.pushservice;

/**
 * Stand-in for the push SDK's notification builder: keeps the flags given to pushed
 * notifications.
 */
public class BasicPushNotificationBuilder {
    private int notificationFlags;

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }
}
