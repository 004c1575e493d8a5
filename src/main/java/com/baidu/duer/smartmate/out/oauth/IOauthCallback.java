/*
 * Receives the authorization result string, or an int error code and message.
 */
package com.baidu.duer.smartmate.out.oauth;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface IOauthCallback {
    void onFinished(String result);

    void onError(int code, String msg);
}
