/*
 * Presenter for the About page that turns each open request straight into the matching show call
 * on its view, with no request or state in between. The only lifecycle work is in destroy, which
 * passes the activity to ContactPermissionApi.cancelTask; start does nothing.
 */
package com.baidu.duer.smartmate.user.presenter;

import android.app.Activity;

import com.baidu.duer.smartmate.user.api.ContactPermissionApi;

public class AboutPresenterImpl implements AboutContract.AboutPresenter {

    AboutContract.AboutView view;
    ContactPermissionApi requestManager;
    Activity activity;

    public AboutPresenterImpl(AboutContract.AboutView aboutView, Activity activity) {
        this.requestManager = new ContactPermissionApi();
        checkNotNull(aboutView, "accountSettingView cannot be null!");
        checkNotNull(activity, "activity cannot be null!");
        this.view = aboutView;
        this.activity = activity;
    }

    /**
     * Throws java.lang.Error, not an Exception, so a null view or activity stops construction and
     * is not absorbed by ordinary catch (Exception) blocks.
     */
    private void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new Error(message);
        }
    }


    @Override
    public void openUserGuide() {
        view.showUserGuide("");
    }

    @Override
    public void openUserAgreement() {
        view.showUserAgreement("");
    }

    @Override
    public void openContactUs() {
        view.showContactUs("");
    }

    @Override
    public void openCheckUpdates() {
        view.showCheckUpdates("");
    }

    @Override
    public void openDeveloperMode() {
        view.showDeveloperMode();
    }

    @Override
    public void openPrivacyPolicy() {
        view.showPrivacyPolicy();
    }


    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        requestManager.cancelTask(activity);
    }
}
