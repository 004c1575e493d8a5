/*
 * Single-method callback that hands back a result as a string.
 */
package com.baidu.duer.smartmate.proxy;

public interface ResultCallback {
    void onResult(String result);
}
