package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/** Keeps every device the SDK's discovery reports in DeviceManager's map, by did. */
final class DeviceListener implements cn.com.broadlink.sdk.interfaces.controller.DeviceListener {
    private final DeviceManager manager;

    DeviceListener(DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceUpdate(BLDNADevice device, boolean isNew) {
        synchronized (manager) {
            manager.devices.put(device.getDid(), device);
        }
    }
}
