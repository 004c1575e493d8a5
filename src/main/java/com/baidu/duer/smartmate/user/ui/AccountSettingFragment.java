/*
 * Implements the presenter's view, so AccountSettingPresenterImpl drives this fragment through
 * showLogoutDialog, logoutUser, openBaiduPanSetting and the loading methods. The holder for the
 * shown fields and the presenter are both built once the content view exists. onResume refreshes
 * the holder and onDestroy releases the presenter, each only if it was built.
 */
package com.baidu.duer.smartmate.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.dialog.LogoutDialog;
import com.baidu.duer.smartmate.user.presenter.AccountSettingContract;
import com.baidu.duer.smartmate.user.presenter.AccountSettingPresenterImpl;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Account settings: name and bound phone of the signed-in user, the cloud-storage row and sign-out.
 */
public class AccountSettingFragment extends DecorBaseFragment implements AccountSettingContract.AccountSettingView {

    private UserInfoHolder userInfoHolder;
    private AccountSettingContract.AccountSettingPresenter presenter;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_account_setting, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // Created here rather than in a constructor because both need the inflated view and the
        // activity; onResume and onDestroy check for null in case this has not run yet.
        userInfoHolder = new UserInfoHolder(contentView, this);
        presenter = new AccountSettingPresenterImpl(this, getMActivity());
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userInfoHolder != null) {
            userInfoHolder.refresh();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showLogoutDialog() {
        LogoutDialog dialog = new LogoutDialog(getMActivity());
        dialog.setTitle(R.string.logout_refer);
        dialog.setLogoutListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only asks the presenter; the actual sign-out happens when the
                // presenter calls logoutUser back.
                presenter.requestLogout();
            }
        });
        dialog.show();
    }

    /**
     * Signs out as the main screen does: passport and app session, background notice, the sign-in
     * screen, then this task's activities close.
     */
    @Override
    public void logoutUser() {
        // Both sessions are cleared before the sign-in screen starts. That screen is launched
        // while this activity is still alive, and finishAffinity then closes this activity and
        // those below it in the task that share its affinity.
        SapiAccountManager.getInstance().logout();
        DuerApp.getInstance().logout();
        DuerApp.getInstance().notifyBackground();
        AccountLauncher.startLogin(getMActivity());
        getMActivity().finishAffinity();
    }

    @Override
    public void openBaiduPanSetting() {
        // The cloud-storage row leads to a separate resource-account screen started from this
        // activity.
        AccountLauncher.startResourceAccount(getMActivity());
    }

    @Override
    public void showPreLoading() {
        // Loading state is shown with the base fragment's progress bar and cleared by hideLoading.
        showProgressBar();
    }

    @Override
    public void showFailedError(int errCode) {
    }

    @Override
    public void hideLoading() {
        dismissProgressBar();
    }
}
