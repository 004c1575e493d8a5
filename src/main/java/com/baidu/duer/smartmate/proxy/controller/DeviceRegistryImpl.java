/*
 * Keeps the known devices in a HashMap keyed by device id. Adding a device with an existing id
 * replaces the earlier entry, and a lookup by an unknown id returns null. The map is not
 * synchronized, so callers on several threads must coordinate access.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 维护所有客户端连接过的设备列表
 */
public final class DeviceRegistryImpl implements DeviceRegistry {
    public Map<String, DuerDevice> devices = new HashMap<String, DuerDevice>();

    /**
     * 添加设备
     *
     * @param device 客户端连接了的设备
     */
    @Override
    public void addDevice(DuerDevice device) {
        // A device without an id cannot be keyed, so it is logged and skipped.
        if (device == null || device.getDeviceId() == null) {
            ConsoleLog.verbose(DeviceRegistryImpl.class, "addDeviceManager error: " + device);
            return;
        }
        devices.put(device.getDeviceId(), device);
    }

    @Override
    public DuerDevice getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    /**
     * 删除设备
     */
    @Override
    public void removeDevice(DuerDevice device) {
        if (devices != null) {
            // Removal is by the device's id, so a different object with the same id removes the
            // stored one.
            devices.remove(device.getDeviceId());
        }
    }

    /**
     * 重置设备
     *
     * @param deviceId 设备Id
     */
    public void resetDevice(String deviceId) {
        if (devices == null) {
            return;
        }

        DuerDevice deviceManager = devices.get(deviceId);
        if (deviceManager == null) {
            return;
        }

        // An unknown id is ignored above; only a registered device is reset.
        deviceManager.reset();
    }


    /**
     * A device has joined another network by Wi-Fi configuration: its old LAN address is dropped, so
     * the next local connection finds it by discovery.
     */
    public void onDeviceConfigured(String deviceId) {
        DuerDevice device = devices.get(deviceId);
        if (device != null) {
            device.setIp(null);
            device.setPort(0);
        }
    }

    /**
     * 使所有设备断开连接
     */
    @Override
    public void disconnectAll() {
        if (devices != null) {
            Iterator<Map.Entry<String, DuerDevice>> it = devices.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DuerDevice> item = it.next();
                // Each device is disconnected before its entry is removed through the iterator,
                // which avoids ConcurrentModificationException; afterwards the map is empty.
                item.getValue().disconnect();
                it.remove();
            }
        }
    }

}
