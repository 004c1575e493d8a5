/*
 * Web screen that loads the fixed resource-account settings page as soon as its web view is
 * created.
 */
package com.baidu.duer.smartmate.user.ui;

import com.baidu.duer.smartmate.base.ui.DuWebBaseFragment;
import com.baidu.duer.view.webview.BridgeWebView;

/**
 * 资源账号管理
 */
public class ResourceAccountFragment extends DuWebBaseFragment {

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        loadUrl("https://app.example/saiya/unicast/setting.html#/account");
    }
}
