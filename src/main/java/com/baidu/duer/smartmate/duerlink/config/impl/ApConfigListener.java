/*
 * Callback contract for access-point Wi-Fi setup: one method reports success with the configured
 * device, the other reports failure with its error.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

@NotProguard
public interface ApConfigListener {
    void onSuccess(DuerApDevice device);

    void onError(DuerApDevice device, DuerlinkError error);
}
