/*
 * Sends data, with or without a ResponseCallback for the reply.
 */
package com.baidu.duer.view.webview;

public interface MessageSender {
    void send(Object data);

    void send(Object data, ResponseCallback responseCallback);

}
