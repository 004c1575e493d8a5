/*
 * Abstract contract for a native plugin that web content can call: subclasses give a namespace,
 * plugin name and callback name, report a version, and receive init, callback and result
 * notifications.
 */
package com.baidu.duer.view.webview.bridge;

import android.content.Context;

public abstract class NativeBridge {
    public NativeBridge() {
    }

    public abstract String getCallbackName();

    public abstract void onCallback(String method, String callbackId, String result, Object data);

    public abstract void onInit(Context context, String config);

    public abstract void onResult(int code, String method, String message);

    public abstract String getVersion(Context context);

    public abstract String getPluginName();

    public abstract String getNamespace();
}
