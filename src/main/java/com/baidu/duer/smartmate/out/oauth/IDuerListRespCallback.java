/*
 * Receives the list reply as raw JSON text, or an error.
 */
package com.baidu.duer.smartmate.out.oauth;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface IDuerListRespCallback {
    void onSuccess(String json);

    void onError(int code, String msg);
}
