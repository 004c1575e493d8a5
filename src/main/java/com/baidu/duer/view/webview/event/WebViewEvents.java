/*
 * String keys for web view resume and pause events, each prefixed with webview_.
 */
package com.baidu.duer.view.webview.event;

public class  WebViewEvents {
    public static final String ON_RESUME = "webview_onresume";
    public static final String ON_PAUSE = "webview_onpause";
}
