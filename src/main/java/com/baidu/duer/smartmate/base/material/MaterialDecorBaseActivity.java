/*
 * Activity base whose title bar and content come from a lazily made DecorViewHelper, with this
 * activity as context, view factory and header provider. The title bar's left image runs
 * onBackPressed. If the intent has "extra-state-notify" set to true, the activity registers as a
 * connection listener on the app's last device, acts once on that device's current status, and
 * unregisters in onDestroy. Nested scrolling is toggled through the ToolbarLayout title bar.
 */
package com.baidu.duer.smartmate.base.material;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.base.view.ViewFactory;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.ConnectionStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;

/**
 * Material Design 装饰类activity
 */

public abstract class MaterialDecorBaseActivity extends MaterialBaseActivity implements MaterialDecor, ViewFactory, IConnectionListener {

    /**
     * Non-null only after this activity has registered as a listener. onDestroy uses it to
     * unregister from the same device.
     */
    private DuerDevice connectedDevice = null;
    /**
     * Created on the first getDecorHelper call. setNodataViewEnable and getTitleBar read the field
     * directly, so until then they do nothing or return null.
     */
    private DecorViewHelper decorHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        boolean isNotify = false;
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is missing, so only an explicit true
            // turns listening on.
            isNotify = bundle.getBoolean("extra-state-notify");
        }
        if (isNotify) {
            this.connectedDevice = DuerApp.getInstance().getLastDevice();
            if (connectedDevice != null) {
                DuerApp.getInstance().getLastDevice().registerConnectionListener(this);
                ConnectionStatus status = DuerApp.getInstance().getLastDevice().getLastConnectionStatus();
                // Acts on the status at registration time. Any status other than these three
                // matches no branch.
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
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands content building to the helper, which wraps the host's real content from
        // onCreateContentViewCompat with the no-data view.
        return getDecorHelper().createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public final View onCreateTitleBar() {
        View view = getDecorHelper().createTitleBar();
        getDecorHelper().getTitleBar().setLeftImageView(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getDecorHelper().createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateNodataView(Context context) {
        return getDecorHelper().createNodataView(context);
    }

    @Override
    public final View onCreateNotifyView(Context context) {
        return null;
    }

    @Override
    public void setNodataViewEnable(boolean enable) {
        if (decorHelper != null) {
            decorHelper.setNodataViewEnable(enable);
        }
    }

    @Override
    public TitleBarView getTitleBar() {
        if (decorHelper != null) {
            return decorHelper.getTitleBar();
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, and only when registration happened in onCreate.
        if (this.connectedDevice != null) {
            this.connectedDevice.unregisterConnectionListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocalConnected() {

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

    private DecorViewHelper getDecorHelper() {
        if (decorHelper == null) {
            // This activity serves as the context, the view factory and the header provider.
            decorHelper = new DecorViewHelper(this, this, this);
        }
        return decorHelper;
    }

    private void handleConnected() {

    }

    private void handleConnectionFailed() {

    }

    private void handleDisconnected() {

    }

    @Override
    public View buildHeaderView(ViewGroup container) {
        return null;
    }

    @Override
    public void setNestedScrollViewEnabled(boolean enabled) {
        // Acts only once the frame's NestedScrollView exists. The cast holds because
        // createTitleBar always builds a ToolbarLayout, but the title bar must already have been
        // created.
        if (getNestedScrollView() != null) {
            ToolbarLayout toolbarLayout = (ToolbarLayout) getDecorHelper().getTitleBar();
            toolbarLayout.adjustNestedScroll(getCoordinatorLayout(), getNestedScrollView(), enabled);
        }
    }
}
