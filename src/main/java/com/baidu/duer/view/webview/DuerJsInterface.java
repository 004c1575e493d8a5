/*
 * The annotated methods are the ones a WebView exposes to page scripts once this object is added.
 * log writes the page's string to logcat at info level under the tag MYLOG.
 */
package com.baidu.duer.view.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class DuerJsInterface {
    private Context context;

    public DuerJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void log(String s) {
        Log.i("MYLOG", "log==" + s);
    }

    @JavascriptInterface
    public static String getInterface() {
        return "duer_js_interface";
    }
}
