/*
 * Fallback MessageHandler: it ignores both data and callback1, and replies with a fixed string
 * when a callback is given.
 */
package com.baidu.duer.view.webview;

public class DefaultBridgeHandler implements MessageHandler {
    String name = "DefaultHandler";

    @Override
    public void handler(String data, Object callback1, ResponseCallback callback) {
        if (callback != null) {
            callback.onResponse("DefaultHandler response data");
        }
    }
}
