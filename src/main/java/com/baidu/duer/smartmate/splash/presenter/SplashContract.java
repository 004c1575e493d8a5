/*
 * Declares the splash screen's presenter and view roles; the view also receives the welcome data
 * that the presenter loads.
 */
package com.baidu.duer.smartmate.splash.presenter;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;
import com.baidu.duer.smartmate.splash.bean.WelcomeBean;

public interface SplashContract {
    interface SplashPresenter extends ResultCallback {
    }

    interface SplashView extends LoadingView {
        void updateWelcomeData(WelcomeBean bean);
    }
}
