/*
 * Receives a login failure as a long code and a message.
 */
package com.baidu.duer.smartmate.out.oauth;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface ILoginAdaptor {
    void onLoginError(long code, String msg);
}
