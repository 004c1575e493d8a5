/*
 * Callbacks the connection classes fire on their listeners; only DualConnectionManager fires
 * onLocalConnected.
 */
package com.baidu.duer.smartmate.proxy;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface IConnectionListener {
    void onConnected();
    void onConnectionFailed();
    void onDisconnected();
    void onLocalConnected();
}
