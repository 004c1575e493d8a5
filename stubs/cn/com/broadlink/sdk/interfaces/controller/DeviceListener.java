package cn.com.broadlink.sdk.interfaces.controller;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/** Stand-in for the BroadLink SDK's discovery listener: told of each device a probe finds. */
public interface DeviceListener {
    void onDeviceUpdate(BLDNADevice device, boolean isNew);
}
