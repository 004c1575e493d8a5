/*
 * Contract for the account settings page: the presenter handles only a logout request, while the
 * view carries logoutUser, openBaiduPanSetting and the logout dialog.
 */
package com.baidu.duer.smartmate.user.presenter;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;

/**
 * Account setting presenter requires this interface to be implemented.
 */
public interface AccountSettingContract {

    interface AccountSettingView extends LoadingView {

        void logoutUser();

        void openBaiduPanSetting();

        void showLogoutDialog();
    }

    interface AccountSettingPresenter extends ResultCallback{

        void requestLogout();
    }
}
