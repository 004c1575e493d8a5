/*
 * One-method callback that takes a reply; DefaultBridgeHandler calls it with a fixed string.
 */
package com.baidu.duer.view.webview;

public interface ResponseCallback {
    void onResponse(Object data);
}
