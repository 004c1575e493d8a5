/*
 * Fragment counterpart of the decorated activity. A DecorViewHelper created in onAttach builds the
 * content and, only for a top-level fragment whose activity shows no visible title bar, its own
 * title bar; the back click finishes the activity. After the view is created, a top-level fragment
 * whose activity intent has "extra-state-notify" set to true listens to the app's last device.
 * onResume and onPause report page start and end to StatServiceProxy, using the title text or the
 * class's simple name.
 */
package com.baidu.duer.smartmate.base.material;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.base.view.ViewFactory;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.ConnectionStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;

/**
 * Material Design 装饰类Fragment
 */
public abstract class MaterialDecorBaseFragment extends MaterialBaseFragment implements HeaderViewProvider, MaterialDecor, ViewFactory, IConnectionListener {

    /**
     * Non-null only after registering in onViewCreated; used to unregister in onDestroy.
     */
    private DuerDevice connectedDevice = null;
    private DecorViewHelper decorHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on attach, with the activity as context. The view callbacks below use
        // decorHelper without null checks and so rely on attach having happened.
        decorHelper = new DecorViewHelper(activity, this, this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return decorHelper.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the host activity's intent, not this fragment's arguments.
        Bundle bundle = getMActivity().getIntent().getExtras();
        boolean isNotify = false;
        if (bundle != null) {
            isNotify = bundle.getBoolean("extra-state-notify");
        }
        // Child fragments skip this, so only a top-level fragment registers as a listener.
        if (isNotify && getParentFragment() == null) {
            this.connectedDevice = DuerApp.getInstance().getLastDevice();
            if (connectedDevice != null) {
                DuerApp.getInstance().getLastDevice().registerConnectionListener(this);
                ConnectionStatus status = DuerApp.getInstance().getLastDevice().getLastConnectionStatus();
                // Acts on the status at registration time; any other status does nothing.
                if (status == ConnectionStatus.CONNECTED) {
                    this.handleConnected();
                } else if (status == ConnectionStatus.CONNECTION_FAILED) {
                    this.handleConnectionFailed();
                } else if (status == ConnectionStatus.DISCONNECTED) {
                    this.handleDisconnected();
                }
            }
        }
    }

    @Override
    public View onCreateTitleBar() {

        // When the host activity already shows a visible title bar, this returns null so that no
        // second bar is built.
        if (getMActivity() != null && getActivityProxy().getTitleBar() != null && getActivityProxy().getTitleBar().getVisibility() == View.VISIBLE) {
            return null;
        }
        // Child fragments never build their own title bar either. In both null cases, getTitleBar
        // later returns the helper's unset title bar.
        if (getParentFragment() != null) {
            return null;
        }
        View view = decorHelper.createTitleBar();
        decorHelper.getTitleBar().setLeftImageView(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back on this fragment's bar finishes the whole host activity rather than popping
                // the fragment.
                if (getMActivity() != null) {
                    getMActivity().finish();
                }
            }
        });
        return view;
    }

    @Override
    public View onCreateNodataView(Context context) {
        return decorHelper.createNodataView(context);
    }

    @Override
    public final View onCreateNotifyView(Context context) {
        return null;
    }

    @Override
    public void setNodataViewEnable(boolean enable) {
        decorHelper.setNodataViewEnable(enable);
    }

    @Override
    public TitleBarView getTitleBar() {
        return decorHelper.getTitleBar();
    }

    @Override
    public void onDestroy() {

        // Unregisters only if onViewCreated registered.
        if (this.connectedDevice != null) {
            this.connectedDevice.unregisterConnectionListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the activity title bar's text, falling back to the class's simple name
        // when there is no bar or the text is empty. For example, a subclass SettingsFragment with
        // an empty title is reported as "SettingsFragment".
        TitleBarView titleBar = getActivityProxy().getTitleBar();
        if (titleBar == null) {
            StatServiceProxy.pageStart(getMActivity(), getClass().getSimpleName());
            return;
        }
        String title = (String) (titleBar.getTitleTv()).getText();
        StatServiceProxy.pageStart(getMActivity(), title.isEmpty() ? getClass().getSimpleName() : title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same naming as onResume, so each pageEnd matches its pageStart unless the title
        // changed in between.
        TitleBarView titleBar = getActivityProxy().getTitleBar();
        if (titleBar == null) {
            StatServiceProxy.pageEnd(getMActivity(), getClass().getSimpleName());
            return;
        }
        String title = (String) titleBar.getTitleTv().getText();
        StatServiceProxy.pageEnd(getMActivity(), title.isEmpty() ? getClass().getSimpleName() : title);
    }

    @Override
    public void onConnected() {
        this.handleConnected();
    }

    @Override
    public void onConnectionFailed() {
        this.handleConnectionFailed();
    }

    @Override
    public void onDisconnected() {
        this.handleDisconnected();
    }

    private void handleConnected() {

    }

    private void handleConnectionFailed() {

    }

    private void handleDisconnected() {

    }

    private View.OnClickListener createEmptyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };
    }

    @Override
    public View buildHeaderView(ViewGroup container) {
        return null;
    }

    @Override
    public void setNestedScrollViewEnabled(boolean enabled) {
        // Requires the helper's title bar to be a built ToolbarLayout, so this fragment must have
        // created its own bar.
        if (getNestedScrollView() != null) {
            ToolbarLayout toolbarLayout = (ToolbarLayout) decorHelper.getTitleBar();
            toolbarLayout.adjustNestedScroll(getCoordinatorLayout(), getNestedScrollView(), enabled);
        }
    }
}
