/*
 * Receives the account info, or an error code and message.
 */
package com.baidu.duer.smartmate.out;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface IGetBaiduUserInfoCallback {
    void onSuccess(BaiduUserInfo info);

    void onError(int code, String msg);
}
