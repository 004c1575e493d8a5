package com.baidu.duer.smartmate.connect.bean;

/**
 * 配网方式 .
 */

public enum ConfigNetType {
    /**无 */
    NONE,
    /**方式——Ap */
    AP,
    /**方式——蓝牙配网，外围设备 */
    BLE_PERIPHERAL,
    /**方式——蓝牙配网，中心设备 */
    BLE_CENTRAL;

    /**
     * Enum constructors are always private, so this explicit one changes nothing.
     */
    private ConfigNetType() {
    }
}
