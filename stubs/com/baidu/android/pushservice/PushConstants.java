package com.baidu.android.pushservice;

/**
 * Stand-in for the push SDK's constants (the SDK is not served).
 */
public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
