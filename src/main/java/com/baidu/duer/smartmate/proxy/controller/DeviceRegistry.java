/*
 * Lookup, add, remove and bulk disconnect for connected devices, keyed by device id.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.out.DuerDevice;

public interface DeviceRegistry {

    DuerDevice getDevice(String deviceId);

    void addDevice(DuerDevice device);

    void removeDevice(DuerDevice device);

    void disconnectAll();

}
