/*
 * Contract for the user center page. The presenter's four open methods each lead to one view show
 * method, while the view has further entries the presenter never triggers. updateUserInfo is the
 * hook for refreshed account data.
 */
package com.baidu.duer.smartmate.user.presenter;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;

/**
 * User center presenter requires this interface to be implemented.
 */
public interface MineSettingContract {

    interface MineSettingView extends LoadingView {
        void updateUserInfo();

        void showPaymentInfo(String url);

        void showResourceAccount(String url);

        void showBindAccount(String url);

        void showHelpAndAbout(String url);

        void showMusicTags();

        void showXiaoduWhisper();

        void showContacts();

        void showLocSetting();
    }

    /**
     * Navigation-only presenter; the account refresh starts from ResultCallback.start.
     */
    interface MineSettingPresenter extends ResultCallback {

        void openPaymentInfo();

        void openResourceAccount();

        void openBindAccount();

        void openHelpAndAbout();
    }
}
