/*
 * A DiscoveryManagerListener whose four callbacks do nothing, so a subclass overrides only what it
 * needs. ControllerManager extends it to handle device removal and leaves the other events empty.
 */
package com.baidu.roocore.discovery;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.command.ServiceCommandError;

public class DiscoveryAdapter implements DiscoveryManagerListener {
    @Override
    public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
    }

    @Override
    public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
    }

    @Override
    public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
    }

    @Override
    public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
    }
}
