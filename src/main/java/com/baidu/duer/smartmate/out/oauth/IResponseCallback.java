/*
 * Signals success with no value, or a long error code and message.
 */
package com.baidu.duer.smartmate.out.oauth;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface IResponseCallback {
    void onSuccess();

    void onError(long code, String msg);
}
