package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/** On each discovery report, drops the devices that have not been heard of for 15 s. */
final class StaleDeviceCleaner implements cn.com.broadlink.sdk.interfaces.controller.DeviceListener {
    private final DeviceManager manager;

    StaleDeviceCleaner(DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceUpdate(BLDNADevice device, boolean isNew) {
        synchronized (manager) {
            manager.removeExpiredDevices();
        }
    }
}
