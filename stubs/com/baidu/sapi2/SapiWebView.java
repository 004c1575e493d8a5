package com.baidu.sapi2;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

// Stand-in for the passport SDK's embedded sign-in page: loadLogin signs in the configured
// account (smartmate.account) at the cloud stand-in and reports to the AuthorizationListener.
public class SapiWebView extends WebView {

    public static final String EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER = "support_overseas_phone_number";

    private AuthorizationListener authorizationListener;

    public interface OnFinishCallback {
        void onFinish();
    }

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressBar(ProgressBar progressBar) {
        addView(progressBar);
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    /**
     * The callback is for the page's own close button, which the stand-in does not have.
     */
    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void loadLogin(int type) {
        new Thread() {
            @Override
            public void run() {
                String error = null;
                try {
                    SapiAccountService.signIn();
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                SapiAccountService.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (authorizationListener == null) {
                            return;
                        }
                        if (failure == null) {
                            authorizationListener.onSuccess();
                        } else {
                            authorizationListener.onFailed(-1, failure);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Closes the page: a sign-in still under way is no longer reported.
     */
    public void finish() {
        authorizationListener = null;
    }
}
