package com.baidu.duer.smartmate.proxy.controller;

/**
 * Receives the messages of one kind from a device, on the main thread; name is the message's
 * header name (e.g. "Status").
 */
public interface DCSDataObserver<T> {
    void onDataChanaged(String name, T data);
}
