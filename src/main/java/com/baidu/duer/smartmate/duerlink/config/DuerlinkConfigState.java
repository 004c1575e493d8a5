/*
 * Steps of a Wi-Fi configuration, as passed to IDuerlinkConfigListener.onStateChanged.
 */
package com.baidu.duer.smartmate.duerlink.config;

public enum DuerlinkConfigState {
    WIFI_CONFIGURED,
    CONNECTED_TO_TARGET_AP,
    FOUND_TARGET_DEVICE
}
