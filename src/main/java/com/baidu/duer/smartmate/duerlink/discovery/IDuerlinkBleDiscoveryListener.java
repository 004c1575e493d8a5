/*
 * Receives BLE discovery results: each device as it is found, the whole list at the end, or a
 * failure.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;

import java.util.List;

public interface IDuerlinkBleDiscoveryListener {
    void onDiscovery(DuerBleDevice device);

    void onDiscoveryComplete(List<DuerBleDevice> devices);

    void onDiscoveryFail(DuerlinkBleDiscoveryError error);
}
