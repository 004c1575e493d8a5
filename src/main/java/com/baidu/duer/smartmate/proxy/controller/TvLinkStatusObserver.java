/*
 * Callback for listeners that want TV link status pushes. TvLinkController.notifyObservers calls
 * onStatusChanged with each new status payload.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;

/**
 * 当tv link状态更新时回调接口
 */

@NotProguard
public interface TvLinkStatusObserver extends DCSDataObserver<TvLinkStatusPayload> {

    void onStatusChanged(TvLinkStatusPayload tvLinkStatusPayload);
}
