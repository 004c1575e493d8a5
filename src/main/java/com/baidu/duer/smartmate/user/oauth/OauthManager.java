/*
 * Checks the parameters and that a BDUSS is stored, then asks the passport account service to
 * authorize with that BDUSS; the outcome arrives in the anonymous SapiCallback. The callback and
 * opener fields are shared between authorize, that SapiCallback and cancel(), so clearing them
 * silences any later report. Errors only ever reach a callback; without one they are dropped.
 */
package com.baidu.duer.smartmate.user.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.SapiResult;

/**
 * Authorizes a client for the signed-in account on the passport's authorization page (client id,
 * redirect URI, scope, state); the URL where the page ends goes to the callback, or, without one,
 * is opened from the activity. After cancel() nothing more is reported.
 */
public class OauthManager {

    private IOauthCallback callback;
    private Activity opener;

    public void authorize(Activity activity, OauthParam param, IOauthCallback oauthCallback) {
        callback = oauthCallback;
        // The activity is kept only when no callback is given, so a result is either handed to the
        // callback or opened as a view intent, never both.
        opener = oauthCallback == null ? activity : null;
        // Codes 2001 and 2002 are reported synchronously, before any request is made.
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
                // The cast relies on the account service answering an authorize request with an
                // OAuthResult.
                String redirectUrl = ((OAuthResult) result).redirectUrl;
                if (callback != null) {
                    callback.onFinished(redirectUrl);
                } else if (opener != null) {
                    // ACTION_VIEW on the parsed redirect URL lets the system choose an app to open
                    // it.
                    opener.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
                }
            }

            @Override
            public void onFailure(SapiResult result) {
                // Passport failures keep their own result code and message, and pass through
                // onError so they are dropped after cancel() or when no callback was given.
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

    /**
     * The request already in flight is not stopped; only the fields its SapiCallback reads are
     * cleared, so its late result is ignored.
     */
    public void cancel() {
        callback = null;
        opener = null;
    }
}
