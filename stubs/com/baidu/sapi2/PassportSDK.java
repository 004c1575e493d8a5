package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;

import com.baidu.sapi2.callback.WebBindWidgetCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.WebBindWidgetResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

// Stand-in for the passport SDK's web sign-in: no page is shown; the configured account
// (smartmate.account) is signed in at the cloud stand-in and the listener told on the main thread.
public class PassportSDK {

    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Success: the session is set, then beforeSuccess(account) and onSuccess(result), whose
     * activity is the calling activity. Failure (no account, no server): onFailure(result).
     */
    public void startLogin(final Context context, final WebAuthListener listener, WebLoginDTO dto) {
        new Thread() {
            @Override
            public void run() {
                SapiAccount account = null;
                final WebAuthResult result = new WebAuthResult();
                result.activity = context instanceof Activity ? (Activity) context : null;
                try {
                    account = SapiAccountService.signIn();
                } catch (Exception e) {
                    SapiAccountService.fill(result, e);
                }
                final SapiAccount signedIn = account;
                SapiAccountService.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (signedIn != null) {
                            listener.beforeSuccess(signedIn);
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }

    public void startLogin(WebAuthListener listener, WebLoginDTO dto) {
        startLogin(SapiAccountManager.getInstance().getContext(), listener, dto);
    }

    /**
     * The stand-in's accounts already carry a mobile number: the widget closes at once.
     */
    public void loadBindWidget(final WebBindWidgetCallback callback, BindWidgetAction action, String bduss) {
        SapiAccountService.MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(new WebBindWidgetResult());
            }
        });
    }
}
