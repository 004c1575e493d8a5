/*
 * Immutable pair of strings copied once from a ConnectableDevice.
 */
package com.baidu.roocore.discovery;

import com.connectsdk.device.ConnectableDevice;

/**
 * Name and id of a discovered device.
 */
public class DeviceInfo2 {
    private final String name;
    private final String id;

    /**
     * name comes from clone.g() and id from clone.f().
     */
    public DeviceInfo2(ConnectableDevice clone) {
        name = clone.g();
        id = clone.f();
    }

    /**
     * Java requires every constructor to assign both final fields, so they get empty strings here.
     */
    @SuppressWarnings("unused")
    private DeviceInfo2() {
        name = "";
        id = "";
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
