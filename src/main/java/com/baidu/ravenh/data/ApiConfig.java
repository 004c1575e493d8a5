package com.baidu.ravenh.data;

/**
 * Address of the RavenH cloud. The code names no host for it, so this is a placeholder; the
 * stand-in setting (HostSetting) sends the requests to this machine.
 */
public class ApiConfig {

    /**
     * Scheme and host only: callers append the port and path.
     */
    public static String getApiBaseUrl() {
        return "https://raven.example";
    }
}
