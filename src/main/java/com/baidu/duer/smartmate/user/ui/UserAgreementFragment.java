/*
 * Web page fragment that, once its bridge web view is created, loads the address held in
 * ApiConstants.lawUrl.
 */
package com.baidu.duer.smartmate.user.ui;

import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.base.ui.DuWebBaseFragment;
import com.baidu.duer.view.webview.BridgeWebView;

/**
 * 用户-使用协议和隐私条款.
 */
public class UserAgreementFragment extends DuWebBaseFragment {

    @Override
    protected void onWebViewCreated(BridgeWebView bridgeWebView) {
        loadUrl(ApiConstants.lawUrl);
    }

}
