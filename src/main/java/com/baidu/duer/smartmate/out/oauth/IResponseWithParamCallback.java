/*
 * Like a success/error callback, but success carries a result of type T.
 */
package com.baidu.duer.smartmate.out.oauth;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface IResponseWithParamCallback<T> {
    void onSuccess(T result);

    void onError(long code, String msg);
}
