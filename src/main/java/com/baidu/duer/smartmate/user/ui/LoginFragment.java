/*
 * Hosts the account login web page and, once the web login reports success, turns the resulting
 * "bduss" session into a stored app user before opening the main screen. Control runs from the
 * authorization listener to loadUserInfo, then through UserInfoCallback and requestDumiUser. The
 * outcomes of those asynchronous calls are posted to the handler as SUCCESS or FAIL, so
 * navigation, logout and toasts happen on the handler's thread. SUCCESS dispatches the "main"
 * module and finishes the activity; FAIL logs out, warns and hides the progress bar. The back key
 * and the web page's finish callback close the activity or its task.
 */
package com.baidu.duer.smartmate.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.util.DeviceInfo2;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.user.api.OAuthApi;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * 登录界面UI，实现SapiAccount框架的集成
 */
public class LoginFragment extends DecorBaseFragment {

    /**
     * Created in onContentViewCreated and stopped, emptied and destroyed in onDestroy.
     */
    private SapiWebView webView;

    /**
     * Created lazily on the first requestDumiUser call and reused after that.
     */
    private OAuthApi userInfoLoader;

    /**
     * Success starts the user-info chain; failure simply closes the hosting activity without
     * logging out or showing a message.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            loadUserInfo();
        }

        @Override
        public void onFailed(int resultCode, String errorMsg) {
            getMActivity().finish();
        }

        @Override
        public boolean onForgetPwd() {
            return false;
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * results from account and network callbacks are handled there as SUCCESS or FAIL messages.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            obtainMessage();
            switch (msg.what) {
                case SUCCESS:
                    // Builds an activity intent for the "main" module's "mainView" action,
                    // launched from the hosting activity, which is then finished so login is not
                    // left behind it.
                    ModuleBundler moduleBundler = new ModuleBundler();
                    moduleBundler.setName("main");
                    moduleBundler.setIntentType(IntentType.activity);
                    moduleBundler.setContext(getMActivity());
                    moduleBundler.setAction("mainView");
                    BridgeManager.getInstance().dispatchIntent(moduleBundler);
                    getMActivity().finish();
                    break;
                case FAIL:
                    // The session obtained by the web login is dropped here, because no app user
                    // could be built from it.
                    logout();
                    ToastUtils.showWarningToast(getContext(), R.string.login_error);
                    dismissProgressBar();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_login, parent, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // Login shows its own page, so the base title bar is hidden whenever the activity proxy
        // provides one.
        if (getActivityProxy() != null && getActivityProxy().getTitleBar() != null) {
            getActivityProxy().getTitleBar().setVisibility(View.GONE);
        }
        // A missing network only produces a warning; the login page is still set up and loaded
        // below.
        if (!DeviceInfo2.isNetworkConnected(getMActivity())) {
            ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
        }
        webView = (SapiWebView) contentView.findViewById(R.id.sapi_webview);
        // Thin horizontal bar, full width and 4 pixels high, placed at the top-left corner and
        // handed to the web view.
        ProgressBar progressBar = new ProgressBar(getMActivity(), null, android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams layoutParams =
                new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 4, 0, 0);
        progressBar.setLayoutParams(layoutParams);
        webView.setProgressBar(progressBar);
        webView.setAuthorizationListener(authorizationListener);
        // The progress bar and authorization listener are attached before the page is loaded, so
        // events from the first page already reach them.
        webView.loadLogin(0);
        // When the web page finishes, the whole task is closed if this activity is its root,
        // otherwise only this activity; nothing happens once no activity is available.
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                try {
                    if (getMActivity() == null) {
                        return;
                    }
                    if (getMActivity().isTaskRoot()) {
                        getMActivity().finishAffinity();
                    } else {
                        getMActivity().finish();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The web view is cleaned up before the base class teardown, and the progress bar is
        // dismissed in case a user-info request is still showing it.
        if (webView != null) {
            webView.finish();
            webView.removeAllViews();
            webView.destroy();
        }
        dismissProgressBar();
        super.onDestroy();
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // An empty "bduss" session means the login produced nothing usable, so it is logged out
        // and a warning is shown without sending any request.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        if (TextUtils.isEmpty(bduss)) {
            logout();
            ToastUtils.showWarningToast(getContext(), R.string.login_error);
        } else {
            // The same session value is handed to the callback so it can later be saved with the
            // app user id.
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(bduss), bduss);
        }
    }

    /**
     * 获取用户信息回调
     */
    private class UserInfoCallback extends GetUserInfoCallback {

        /**
         * Session value forwarded to requestDumiUser once the profile lookup succeeds.
         */
        private String session;

        public UserInfoCallback(String session) {
            this.session = session;
        }

        /**
         * Expired and failed profile lookups both end in the handler's FAIL path.
         */
        @Override
        public void onBdussExpired(GetUserInfoResult statResult) {
            handler.sendEmptyMessage(FAIL);
        }

        @Override
        public void onFailure(GetUserInfoResult statResult) {
            handler.sendEmptyMessage(FAIL);
        }

        @Override
        public void onStart() {
            // The bar stays visible until a FAIL message or onDestroy dismisses it; the SUCCESS
            // path finishes the activity instead.
            showProgressBar();
        }

        @Override
        public void onSuccess(GetUserInfoResult statResult) {
            if (statResult == null) {
                handler.sendEmptyMessage(FAIL);
                return;
            }
            // 用户唯一标识
            UserInfo userInfo = new UserInfo();
            // The global UserInfo is set before the second request, so it stays set even if
            // requestDumiUser later fails.
            userInfo.setUid(statResult.uid);
            // 头像url
            userInfo.setPortrait(statResult.portrait);
            // 用户展示名
            userInfo.setUname(statResult.displayname);
            DuerApp.getInstance().setUserInfo(userInfo);
            requestDumiUser(session);
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * 请求度秘用户信息，成功后保存用户会话。
     *
     * @param bduss bduss
     */
    private void requestDumiUser(final String bduss) {
        // One loader is kept for the life of the fragment.
        if (userInfoLoader == null) {
            userInfoLoader = new OAuthApi();
        }
        // The result is cast to DumiUserInfo; a null object or an empty user id counts as failure.
        userInfoLoader.fetchUserInfo(getMActivity(), new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, Object object) {
                handleDumiUser(requestId, fromCache, (DumiUserInfo) object);
            }

            public void handleDumiUser(int requestId, boolean fromCache, DumiUserInfo object) {
                if (object == null || TextUtils.isEmpty(object.getUserId())) {
                    handler.sendEmptyMessage(FAIL);
                    return;
                }

                // The app user id is saved together with the "bduss" session before SUCCESS is
                // posted, so the main screen opens with a stored session.
                DuerApp.getInstance().saveUserSession(getMActivity(), object.getUserId(), bduss);
                handler.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void doError(int requestId, int errorCode, String errorMessage) {
                handler.sendEmptyMessage(FAIL);
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        // Exceptions from the account manager are printed and swallowed, so the FAIL and
        // empty-session paths still show their warning.
        try {
            SapiAccountManager.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes shared by the handler and the asynchronous callbacks.
     */
    private final static int SUCCESS = 0;
    private final static int FAIL = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every activity in this task's affinity instead of returning to a screen
        // behind login; returning true consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            getMActivity().finishAffinity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
