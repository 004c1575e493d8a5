/*
 * States a connection passes through; the managers compare them to decide when to report failure
 * or loss.
 */
package com.baidu.duer.smartmate.proxy;

public enum ConnectionStatus {
    NONE,
    CONNECTING,
    CONNECTED,
    CONNECTION_FAILED,
    DISCONNECTED,
}
