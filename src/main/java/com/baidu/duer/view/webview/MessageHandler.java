package com.baidu.duer.view.webview;

/**
 * Handles a page's call of a named bridge handler; data is the page's data as text, and the
 * reply, if any, goes through callback (null when the page wants none).
 */
public interface MessageHandler {
    void handler(String data, Object extra, ResponseCallback callback);
}
