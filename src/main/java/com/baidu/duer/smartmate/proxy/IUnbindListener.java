/*
 * A success and failure callback pair; the failure carries an integer code and a message.
 */
package com.baidu.duer.smartmate.proxy;

import com.baidu.duer.smartmate.base.NotProguard;

/**
 * 解绑回调 
 */
@Deprecated
@NotProguard
public interface IUnbindListener {
    void onSuccess();
    void onFail(int i, String msg);
}
