/*
 * Presenter for the user center that forwards navigation requests to the view and, in start,
 * fetches the signed-in account's profile through the SAPI account service when DuerApp holds a
 * bduss. The result arrives in userInfoCallback, which routes success, failure and an expired
 * bduss to the handle methods. On success the profile is copied into a UserInfo stored on the
 * DuerApp singleton, and then the view is asked to refresh. destroy does nothing.
 */
package com.baidu.duer.smartmate.user.presenter;

import android.app.Activity;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.SmartApplication;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;

public class MineSettingPresenterImpl implements MineSettingContract.MineSettingPresenter {

    MineSettingContract.MineSettingView view;
    Activity activity;
    /**
     * Each SapiResult is cast to GetUserInfoResult, so the account service must deliver that
     * subtype or the handler throws ClassCastException.
     */
    GetUserInfoCallback userInfoCallback = new GetUserInfoCallback() {

        @Override
        public void onSuccess(SapiResult result) {
            handleUserInfoSuccess((GetUserInfoResult) result);
        }

        @Override
        public void onFailure(SapiResult result) {
            handleUserInfoFailure((GetUserInfoResult) result);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            DuerApp.getInstance().notifyForeground();
        }

        @Override
        public void onBdussExpired(SapiResult sapiResult) {
            handleBdussExpired((GetUserInfoResult) sapiResult);
        }
    };

    public MineSettingPresenterImpl(MineSettingContract.MineSettingView mineSettingView, Activity activity) {
        checkNotNull(mineSettingView, "mineSettingView cannot be null!");
        checkNotNull(activity, "activity cannot be null!");
        this.view = mineSettingView;
        this.activity = activity;
    }

    private void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new Error(message);
        }
    }

    @Override
    public void openPaymentInfo() {
        view.showPaymentInfo("");
    }

    @Override
    public void openResourceAccount() {
        view.showResourceAccount("");
    }

    @Override
    public void openBindAccount() {
        view.showBindAccount("");
    }

    @Override
    public void openHelpAndAbout() {
        view.showHelpAndAbout("");
    }

    /**
     * handle the success case of getUserInfo
     */
    public void handleUserInfoSuccess(GetUserInfoResult result) {
        // displayname fills the name field and secureMobile the phone field; the shared copy is
        // replaced before the view is told to refresh.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(result.uid);
        userInfo.setPortrait(result.portrait);
        userInfo.setUname(result.displayname);
        userInfo.setPhone(result.secureMobile);
        DuerApp.getInstance().setUserInfo(userInfo);
        if(view!=null){
            view.updateUserInfo();
        }

    }

    /**
     * handle failure
     */
    public void handleUserInfoFailure(GetUserInfoResult result) {
        //getUserInfo fail
        DuerApp.getInstance().notifyForeground();
    }

    /**
     * handle bduss expired
     */
    public void handleBdussExpired(GetUserInfoResult result) {
        // Requires the application context to be a SmartApplication; otherwise the cast throws.
        SmartApplication application = (SmartApplication) activity.getApplicationContext();
        application.bdussHasExpired(0, "");
    }

    @Override
    public void start() {
        if (DuerApp.getInstance().hasBduss()) {
            // Any exception from the account service is swallowed, leaving the view's data as it
            // was.
            try {
                if (userInfoCallback != null && DuerApp.getInstance().hasBduss()) {
                    SapiAccountManager.getInstance().getAccountService().getUserInfo(userInfoCallback, DuerApp.getInstance().getBduss());
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void destroy() {

    }
}
