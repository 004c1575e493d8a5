/*
 * Shared contract for pairing strategies: start begins a pair for an activity, device and result
 * callback, and release stops it.
 */
package com.baidu.duer.smartmate.connect.pair;

import android.app.Activity;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

@NotProguard
public interface PairHandler {

    void start(Activity activity, DuerDevice device, IResponseCallback pairCallback);

    void release();
}
