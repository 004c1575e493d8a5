package com.baidu.duer.smartmate.out;

import com.baidu.duer.smartmate.base.NotProguard;

/**
 * Told of a device that announced itself on the network.
 */
@NotProguard
public interface IDuerDeviceListener {
    void onListen(DuerDevice device);
}
