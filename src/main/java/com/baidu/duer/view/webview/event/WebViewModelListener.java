/*
 * Callback invoked by WebViewModel.notifyChange with the change type and the notifying model.
 */
package com.baidu.duer.view.webview.event;

public interface WebViewModelListener {
    void onWebViewModelChange(String changeType, WebViewModel model);
}
