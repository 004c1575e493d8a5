/*
 * Runs the help and about screen. Each of the six setting rows forwards its tap to the presenter,
 * which calls back the matching show method. That method opens a screen through AccountLauncher or
 * DebugLauncher, or runs an update check. Three of the rows also log a statistics event. Nested
 * scrolling and toolbar dragging are turned off when the hosting activity supports them, and the
 * loading and error callbacks do nothing.
 */
package com.baidu.duer.smartmate.user.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cn.vm.version.VCCallback;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.material.MaterialDecorBaseActivity;
import com.baidu.duer.smartmate.base.material.NestedScrollHost;
import com.baidu.duer.smartmate.base.material.ToolbarLayout;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.debug.DebugLauncher;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.presenter.AboutContract;
import com.baidu.duer.smartmate.user.presenter.AboutPresenterImpl;
import com.baidu.duer.smartmate.version.update.AppUpdater;

/**
 * 帮助与关于 页面
 */
public class HelpAndAboutFragment extends DecorBaseFragment implements AboutContract.AboutView {

    AboutSettingsHolder aboutViews;
    AboutContract.AboutPresenter presenter;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_help_and_about, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {

        // The holder must be built before any listener is attached, because the calls below read
        // its container views.
        aboutViews = new AboutSettingsHolder(view, this);

        presenter = new AboutPresenterImpl(this, getMActivity());

        aboutViews.setOnClickListener(aboutViews.guideContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUserGuide();
            }
        });

        aboutViews.setOnClickListener(aboutViews.agreementContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUserAgreement();
            }
        });

        aboutViews.setOnClickListener(aboutViews.contactUsContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openContactUs();
            }
        });

        aboutViews.setOnClickListener(aboutViews.updatesContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openCheckUpdates();
            }
        });

        aboutViews.setOnClickListener(aboutViews.developerContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDeveloperMode();
            }
        });

        aboutViews.setOnClickListener(aboutViews.privacyContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPrivacyPolicy();
            }
        });

        // Each instanceof check guards its cast, so a host activity without nested scrolling or a
        // material title bar is left alone.
        if (getMActivity() instanceof NestedScrollHost){
            ((NestedScrollHost)getMActivity()).setNestedScrollViewEnabled(false);
        }
        if (getMActivity() instanceof MaterialDecorBaseActivity){
            ((ToolbarLayout)((MaterialDecorBaseActivity)getMActivity()).getTitleBar())
                    .setDragEnabled(false);
        }
    }

    @Override
    public void showUserGuide(String url) {
        // The screen is opened with an empty bundle. The statistics event is then logged under the
        // "Help_1" key, with a label looked up by that same key.
        Bundle bundle = new Bundle();
        AccountLauncher.openUserGuide(getMActivity(), bundle);
        String btnName = DuerApp.getInstance().getText("Help_1");
        StatServiceProxy.event(getMActivity(), "Help_1", btnName, 1);
    }

    @Override
    public void showUserAgreement(String url) {
        Bundle bundle = new Bundle();
        // Same pattern as the user guide, logging under the "Help_2" key.
        AccountLauncher.openUserAgreement(getMActivity(), bundle);
        String btnName = DuerApp.getInstance().getText("Help_2");
        StatServiceProxy.event(getMActivity(), "Help_2", btnName, 1);
    }

    @Override
    public void showPrivacyPolicy() {
        Bundle bundle = new Bundle();
        // This row only opens the screen and logs no statistics event.
        AccountLauncher.openPrivacyPolicy(getMActivity(), bundle);
    }

    @Override
    public void showContactUs(String url) {
        Bundle bundle = new Bundle();
        // Same pattern as the user guide, logging under the "Help_0" key.
        AccountLauncher.openContactUs(getMActivity(), bundle);
        String btnName = DuerApp.getInstance().getText("Help_0");
        StatServiceProxy.event(getMActivity(), "Help_0", btnName, 1);
    }

    @Override
    public void showCheckUpdates(String url) {
        // A new updater is created for each check. This fragment shows a dialog only when the
        // callback reports no update; the case where an update exists is not handled here.
        AppUpdater appUpdater = new AppUpdater();
        appUpdater.checkForUpdate(getMActivity(), new VCCallback() {
            @Override
            public void hasUpdate(boolean hasUpdate) {
                if (!hasUpdate) {
                    DialogBuilder.Builder builder = new DialogBuilder().withContext(getMActivity());
                    builder.create();
                    builder.setTitle(R.string.remind_alertdialog_title);
                    builder.setMessage(R.string.latest_alertdialog_message);
                    // The positive button's listener is empty, so pressing it adds no action of
                    // its own.
                    builder.setPositiveButton(R.string.alertdialog_positive_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    @Override
    public void showDeveloperMode() {
        // Opens the debug menu directly with no check here.
        DebugLauncher.openDebugMenu(getMActivity());
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showPreLoading() {

    }

    @Override
    public void showFailedError(int errorCode) {

    }
}
