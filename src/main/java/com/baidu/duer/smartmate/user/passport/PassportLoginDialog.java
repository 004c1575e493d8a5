/*
 * Loads the passport sign-in page into the layout's SapiWebView as soon as the dialog is built. On
 * authorization it reads the bduss session value and hands it to DuerApp to save and verify, and
 * success is reported only after that verification. Every outcome, success or failure, closes the
 * dialog first.
 */
package com.baidu.duer.smartmate.user.passport;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * The passport sign-in page in a dialog, for apps using the SDK: a signed-in session is kept as
 * the SDK's BDUSS and the caller told.
 */
public class PassportLoginDialog extends Dialog {

    private final ILoginCallback callback;

    public PassportLoginDialog(Activity activity, ILoginCallback loginCallback) {
        super(activity);
        this.callback = loginCallback;
        setContentView(R.layout.layout_login);
        SapiWebView webView = (SapiWebView) findViewById(R.id.sapi_webview);
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                // The session value is read from the passport account manager only once the page
                // has signalled success.
                String bduss = SapiAccountManager.getInstance().getSession("bduss");
                DuerApp.getInstance().saveBdussAndVerify(bduss, new IResponseCallback() {
                    @Override
                    public void onSuccess() {
                        dismiss();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(long code, String msg) {
                        // A verification error is routed through the listener's own onFailed, so
                        // it closes the dialog and reaches the caller exactly like a page failure;
                        // the long code is narrowed to int.
                        onFailed((int) code, msg);
                    }
                });
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                dismiss();
                if (callback != null) {
                    callback.onError(resultCode, errorMsg);
                }
            }
        });
        // Loading starts inside the constructor, so the authorization listener has to be attached
        // before this call.
        webView.loadLogin(0);
    }
}
