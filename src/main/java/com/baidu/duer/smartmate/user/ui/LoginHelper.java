/*
 * Drives the web login flow: startWebLogin opens the PassportSDK login page, and on success reads
 * the session string stored under the "bduss" key and hands it to completeLogin. completeLogin
 * fetches the account profile through OAuthApi, saves the session with the profile's user id,
 * fills in the UserInfo held by DuerApp, then routes to the main view through BridgeManager and
 * finishes the login activity. The UserInfo created in beforeSuccess is the object completeLogin
 * later reads back and extends, so the two callbacks share it through DuerApp. A missing session
 * string or user id ends the flow with a warning toast instead.
 */
package com.baidu.duer.smartmate.user.ui;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.main.ui.MainActivity;
import com.baidu.duer.smartmate.user.api.OAuthApi;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public class LoginHelper {

    public static void startWebLogin(final Context context) {
        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO webLoginDTO = new WebLoginDTO();
        // The login activity stays open after success; completeLogin finishes it itself once the
        // profile is loaded, or leaves it open with a toast on failure.
        webLoginDTO.finishActivityAfterSuc = false;
        webLoginDTO.loginType = "extra_login_with_username";
        webLoginDTO.extraParams.add(SapiWebView.EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER);
        passportSDK.startLogin(context, new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount sapiAccount) {
                // Stores a provisional UserInfo with only the account uid and display name;
                // portrait and phone are added later in completeLogin.
                UserInfo temp = new UserInfo();
                temp.setUid(sapiAccount.uid);
                temp.setUname(sapiAccount.displayname);
                DuerApp.getInstance().setUserInfo(temp);
            }

            @Override
            public void onSuccess(WebAuthResult result) {
                handleAuthResult(result);
            }

            private void handleAuthResult(WebAuthResult result) {
                String bduss = SapiAccountManager.getInstance().getSession("bduss");
                // An empty or null session string stops the flow before any profile request, so
                // the user stays on the login page with a warning toast.
                if (TextUtils.isEmpty(bduss)) {
                    ConsoleLog.verbose(MainActivity.class, "EMPTY_BDUSS_ERROR!!!");
                    ToastUtils.showWarningToast(context, R.string.toast_load_usr_info_failure);
                    return;
                } else {
                    completeLogin(bduss, result);
                }
            }

            private void handleAuthFailure(WebAuthResult result) {

            }

            @Override
            public void onFailure(WebAuthResult result) {
                handleAuthFailure(result);
            }
        }, webLoginDTO);
    }

    public static void completeLogin(final String bduss, final WebAuthResult result) {
        OAuthApi oAuthApi = new OAuthApi();
        // result.activity is the request context, the toast context and the activity finished at
        // the end, so it must be non-null here.
        oAuthApi.fetchUserInfo(result.activity, new ResultCallbackAdapter<DumiUserInfo>() {
            @Override
            public void doSuccess(int reqId, boolean isCache, DumiUserInfo dumiUserInfo) {
                onUserInfo(reqId, isCache, dumiUserInfo);
            }

            private void onUserInfo(int reqId, boolean isCache, DumiUserInfo dumiUserInfo) {
                // A null profile or an empty user id is handled like a failed request: nothing is
                // saved and no navigation happens.
                if (dumiUserInfo == null || TextUtils.isEmpty(dumiUserInfo.getUserId())) {
                    ConsoleLog.verbose(LoginHelper.class, "EMPTY_DUMI_ID_ERROR!!!");
                    ToastUtils.showWarningToast(result.activity, R.string.toast_load_usr_info_failure);
                    return;
                }
                DuerApp.getInstance().saveUserSession(result.activity, dumiUserInfo.getUserId(),bduss);
                UserInfo userInfo = DuerApp.getInstance().getUserInfo();
                userInfo.setPortrait(dumiUserInfo.getHeadImg());
                userInfo.setPhone(dumiUserInfo.getPhone());
                DuerApp.getInstance().setUserInfo(userInfo);

                // Navigation goes through the bridge by module name "main" and action "mainView"
                // rather than a direct Intent, and only after that is the login activity finished.
                ModuleBundler bundler = new ModuleBundler();
                bundler.setName("main");
                bundler.setIntentType(IntentType.activity);
                bundler.setContext(result.activity);
                bundler.setAction("mainView");
                BridgeManager.getInstance().dispatchIntent(bundler);
                result.activity.finish();
            }

            @Override
            public void doError(int reqId, int errorCode, String msg) {
                ConsoleLog.verbose(LoginHelper.class, "EMPTY_DUMI_USERINFO_ERROR!!!");
                ToastUtils.showWarningToast(result.activity, R.string.toast_load_usr_info_failure);
            }

        });
    }
}
