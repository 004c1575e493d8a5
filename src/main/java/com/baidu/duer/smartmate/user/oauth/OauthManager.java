package com.baidu.duer.smartmate.user.oauth;

import android.app.Activity;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.SapiResult;

/**
 * Authorizes a client for the signed-in account on the passport's authorization page (client id,
 * redirect URI, scope, state); the URL where the page ends goes to the callback. After cancel()
 * nothing more is reported.
 */
public class OauthManager {

    private IOauthCallback callback;

    public void authorize(Activity activity, OauthParam param, IOauthCallback oauthCallback) {
        callback = oauthCallback;
        if (param == null || param.isParamEmpty()) {
            onError(2001, "oauth param is illegal");
            return;
        }
        if (!DuerApp.getInstance().hasBduss()) {
            onError(2002, "please login first");
            return;
        }
        SapiAccountManager.getInstance().getAccountService().authorize(new SapiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(SapiResult result) {
                if (callback != null) {
                    callback.onFinished(((OAuthResult) result).redirectUrl);
                }
            }

            @Override
            public void onFailure(SapiResult result) {
                onError(result.resultCode, result.resultMsg);
            }
        }, DuerApp.getInstance().getBduss(), param.getClientId(), param.getRedirectUri(), param.getScope(),
                param.getState());
    }

    private void onError(int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    public void cancel() {
        callback = null;
    }
}
