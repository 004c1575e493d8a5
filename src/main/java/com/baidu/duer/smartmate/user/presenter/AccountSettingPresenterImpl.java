/*
 * Presenter for account settings whose requestLogout hands logout directly to the view's
 * logoutUser, without showing the dialog or calling any API. destroy passes the activity to
 * ContactPermissionApi.cancelTask, start does nothing, and a null view or activity makes the
 * constructor throw Error.
 */
package com.baidu.duer.smartmate.user.presenter;

import android.app.Activity;

import com.baidu.duer.smartmate.user.api.ContactPermissionApi;

public class AccountSettingPresenterImpl implements AccountSettingContract.AccountSettingPresenter {

    AccountSettingContract.AccountSettingView view;
    ContactPermissionApi requestManager;
    Activity activity;

    public AccountSettingPresenterImpl(AccountSettingContract.AccountSettingView accountSettingView, Activity activity) {
        this.requestManager = new ContactPermissionApi();
        checkNotNull(accountSettingView, "accountSettingView cannot be null!");
        checkNotNull(activity, "activity cannot be null!");
        this.view = accountSettingView;
        this.activity = activity;
    }

    private void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new Error(message);
        }
    }


    @Override
    public void requestLogout() {
        view.logoutUser();
    }
    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        requestManager.cancelTask(activity);
    }
}
