package com.baidu.duer.smartmate.duerlink.config;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * Progress and result of a Wi-Fi configuration, on the main thread.
 */
public interface IDuerlinkConfigListener {
    void onSuccess(DuerDevice device);

    void onFail(DuerlinkError error);

    void onStateChanged(DuerlinkConfigState state);
}
