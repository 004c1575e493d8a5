/*
 * Web screen that loads the privacy policy address from ApiConstants as soon as its web view is
 * created.
 */
package com.baidu.duer.smartmate.user.ui;

import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.base.ui.DuWebBaseFragment;
import com.baidu.duer.view.webview.BridgeWebView;

/**
 * 隐私法案页面
 */
public class PrivacyPolicyFragment extends DuWebBaseFragment {
    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        loadUrl(ApiConstants.privacyLawUrl);
    }
}
