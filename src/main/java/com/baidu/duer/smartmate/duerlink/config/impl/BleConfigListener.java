/*
 * Callback contract for Bluetooth LE Wi-Fi setup: one method reports success with the configured
 * device, the other reports failure with its error.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

@NotProguard
public interface BleConfigListener {
    void onSuccess(DuerBleDevice device);

    void onError(DuerBleDevice device, DuerlinkError error);
}
