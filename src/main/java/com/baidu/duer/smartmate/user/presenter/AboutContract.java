/*
 * Pairs a view and a presenter for the About page. Each presenter open method maps to one view
 * show method, the view also gets the LoadingView loading calls, and the presenter inherits start
 * and destroy from ResultCallback.
 */
package com.baidu.duer.smartmate.user.presenter;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;

/**
 * About presenter requires this interface to be implemented.
 */
public interface AboutContract {

    interface AboutView extends LoadingView {

        void showUserGuide(String url);

        void showUserAgreement(String url);

        void showContactUs(String url);

        void showCheckUpdates(String url);

        void showDeveloperMode();

        void showPrivacyPolicy();
    }

    interface AboutPresenter extends ResultCallback{

        void openUserGuide();

        void openUserAgreement();

        void openContactUs();

        void openCheckUpdates();

        void openDeveloperMode();

        void openPrivacyPolicy();
    }
}
