/*
 * Receives soft-AP discovery results: each device as it is found, the whole list at the end, or a
 * failure.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;

import java.util.List;

public interface IDuerlinkApDiscoveryListener {
    void onDiscovery(DuerApDevice device);

    void onDiscoveryComplete(List<DuerApDevice> devices);

    void onDiscoveryFail(DuerlinkApDiscoveryError error);
}
