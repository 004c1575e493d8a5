/*
 * Base fragment for web pages that connects a WebBaseFragment to the host activity and wraps it in
 * its own decorated frame. onAttach builds the activity proxy, the frame provider and the content
 * view builder, and every later step reads them, so nothing here works before attachment. Once the
 * view exists, onViewCreated attaches the fragment to the host and, for a top-level page, sets up
 * the host title bar's close and back buttons. It also registers the login bridge call and shows a
 * notify prompt driven by the last device's connection status. The page's title text names it in
 * page start and end statistics.
 */
package com.baidu.duer.smartmate.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.view.ProgressDialog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.view.CompatAssistView;
import com.baidu.duer.smartmate.base.view.ContentViewBuilder;
import com.baidu.duer.smartmate.base.view.FrameViewProvider;
import com.baidu.duer.smartmate.base.view.NotifyViewHost;
import com.baidu.duer.smartmate.base.view.ProgressBarControl;
import com.baidu.duer.smartmate.base.view.TitleBarFrameProvider;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.base.view.TitlebarLayout;
import com.baidu.duer.smartmate.base.view.ViewFactory;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.ConnectionStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.web.ui.WebBaseFragment;
import com.baidu.duer.view.webview.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Web页面
 */
public abstract class DuWebBaseFragment extends WebBaseFragment implements ViewFactory,
        FrameViewProvider, ProgressBarControl, NotifyViewHost, IConnectionListener {
    /**
     * Bridge call type the page sends to ask the app to start login; registered in
     * onContentViewCreated and matched in jsHandler.
     */
    protected static final String FLAG_KEY_CALLLOGIN = "callLogin";
    /**
     * Created on the first showProgressBar and reset to null on dismiss, so each show after a
     * dismiss uses a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Wraps the activity given to onAttach; getMActivity and every title bar lookup go through it.
     */
    private ActivityProxy activityProxy;
    /**
     * Builds the whole view in createFrameView; subclasses can replace it by overriding
     * newInstanceFrameView.
     */
    private FrameViewProvider frameView;
    /**
     * Builds the content, title bar, notify and no-data views, and is asked for the title bar and
     * notify layout afterwards.
     */
    private ContentViewBuilder decorView;
    /**
     * Set only when the notify prompt follows the last device, so onDestroy unregisters exactly
     * the listener that was registered.
     */
    private DuerDevice device = null;
    protected boolean isVisible;


    /**
     * Inflates the web layout without attaching it to the container, leaving that to the caller.
     */
    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.du_layout_web, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        // 把宿主Activity和自身挂接
        getActivityProxy().attachFragment(false, this);
        // Only a top-level fragment takes over the host title bar; a nested one leaves it to its
        // parent.
        if (getParentFragment() == null) { // 设置标题栏
            final TitleBarView titleBar = getActivityProxy().getTitleBar();
            if (titleBar != null) {
                titleBar.setCloseViewVisible(View.VISIBLE);
                // Close always leaves the page through the activity's back handling, logging the
                // current title first when the app runs in APP mode.
                titleBar.setCloseView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DuerApp.getInstance().getMode() == DuerApp.Mode.APP) {
                            String tag = (String) titleBar.getTitleTv().getText();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", tag);
                            StatServiceProxy.eventWithParams(getMActivity(), "Audio_close", "关闭", 1, map);
                        }
                        getMActivity().onBackPressed();
                    }

                });

                // Back first steps back in the web history; only when there is no history left
                // does it fall through to the activity's back handling.
                titleBar.setLeftImageView(View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null && webView.canGoBack()) {
                            if (DuerApp.getInstance().getMode() == DuerApp.Mode.APP) {
                                String tag = (String) titleBar.getTitleTv().getText();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", tag);
                                StatServiceProxy.eventWithParams(getMActivity(), "Audio_back", "后退", 1, map);
                            }
                            webView.goBack();
                        } else {
                            getMActivity().onBackPressed();
                        }
                    }
                });
                titleBar.setTitleBarTextLeftVisible(View.VISIBLE);
                // The left text button repeats the left image's back behaviour, so both give the
                // same result.
                titleBar.setTitleBarTextLeft(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null && webView.canGoBack()) {
                            if (DuerApp.getInstance().getMode() == DuerApp.Mode.APP) {
                                String tag = (String) titleBar.getTitleTv().getText();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", tag);
                                StatServiceProxy.eventWithParams(getMActivity(), "Audio_back", "后退", 1, map);
                            }
                            webView.goBack();
                        } else {
                            getMActivity().onBackPressed();
                        }
                    }
                });
            }
        }
        //登陆
        registerHandler(FLAG_KEY_CALLLOGIN);
    }

    /**
     * The base class handles the call first; only the callLogin type gets extra handling here, and
     * the response callback is not used.
     */
    @Override
    protected void jsHandler(String type, String data, ResponseCallback responseCallback) {
        super.jsHandler(type, data, responseCallback);
        if (FLAG_KEY_CALLLOGIN.equals(type)) {
            onCallLogin();
        }
    }

    /**
     * Login is started from the host activity rather than inside the page.
     */
    private void onCallLogin() {
        AccountLauncher.startLogin(getMActivity());
    }

    /**
     * Prefers the host title bar for a top-level page with a non-empty title; otherwise, such as
     * for a nested fragment or an empty title, the fragment's own title bar gets it if one was
     * built.
     */
    @Override
    public void onReceivedTitle(String title) {
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView != null && !TextUtils.isEmpty(title) && getParentFragment() == null) {
            titleBarView.setTitle(title);
        } else {
            TitleBarView titleBarLayout = getTitlebarLayout();
            if (titleBarLayout != null) {
                titleBarLayout.setTitle(title);
            }
        }
    }

    /**
     * Runs before any view is created and builds the three helpers that the rest of the class
     * reads.
     */
    @Override
    public void onAttach(Activity cursor) {
        super.onAttach(cursor);
        activityProxy = new ActivityHostImpl(cursor);
        frameView = newInstanceFrameView();
        decorView = new ContentViewBuilder(cursor, this);
    }

    /**
     * Hook for subclasses to supply a different frame; called once from onAttach.
     */
    protected FrameViewProvider newInstanceFrameView() {
        return new TitleBarFrameProvider(this);
    }

    public ActivityProxy getActivityProxy() {
        return activityProxy;
    }

    /**
     * Casts the host to FragmentActivity; valid only after onAttach has set the proxy.
     */
    public FragmentActivity getMActivity() {
        return (FragmentActivity) activityProxy.getHostActivity();
    }

    /**
     * 创建Fragment的页面布局以及它的装饰
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState 数据保存
     * @return 视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The whole view, decoration included, comes from the frame provider set up in onAttach.
        return createFrameView(getActivity(), inflater, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content setup runs here, before the notify prompt logic below reads the decorated
        // layouts.
        onContentViewCreated(view);
        Bundle bundle = getMActivity().getIntent().getExtras();
        // A missing extras bundle counts as false, so the prompt stays closed and no device
        // listener is added.
        boolean isExtraState = bundle != null ? bundle.getBoolean("extra-state-notify") : false;
        // Device status prompts apply only to a top-level fragment opened with the
        // extra-state-notify flag.
        if (isExtraState && getParentFragment() == null) {
            openNotifyPrompView(false);
            device = DuerApp.getInstance().getLastDevice();
            if (device != null) {
                // Registering keeps the prompt updated through onConnected, onConnectionFailed and
                // onDisconnected; the current status is then shown once, and any status not listed
                // leaves the prompt as it is.
                DuerApp.getInstance().getLastDevice().registerConnectionListener(this);
                ConnectionStatus status = DuerApp.getInstance().getLastDevice().getLastConnectionStatus();
                if (status == ConnectionStatus.CONNECTED) {
                    showConnectedPrompt();
                } else if (status == ConnectionStatus.CONNECTION_FAILED) {
                    showFailedPrompt();
                } else if (status == ConnectionStatus.DISCONNECTED) {
                    showDisconnectedPrompt();
                }
            }
        } else {
            openNotifyPrompView(false);
        }
        // Setting a listener makes the notify layout clickable, while the listener itself does
        // nothing.
        getNotifyLayout().setOnClickListener(createNotifyClickListener());
    }

    @Override
    public View createFrameView(Activity activity, LayoutInflater inflater, Bundle savedInstanceState) {
        return frameView.createFrameView(activity, inflater, savedInstanceState);
    }

    /**
     * Exceptions while creating or showing the dialog are swallowed, so a failed show leaves the
     * page without a spinner instead of crashing.
     */
    @Override
    public void showProgressBar() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getMActivity());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Dropping the dialog even when it was not showing makes the next showProgressBar
            // build a fresh one.
            progressDialog = null;
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return decorView.createContentView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null, so no own title bar is built, when the host's title bar is visible or the
     * fragment is nested; otherwise builds one whose left image finishes the activity.
     */
    @Override
    public View onCreateTitleBar() {
        if (getMActivity() != null && getActivityProxy().getTitleBar() != null &&
                getActivityProxy().getTitleBar().getVisibility() == View.VISIBLE) {
            return null;
        } else if (getParentFragment() != null) {
            return null;
        } else {
            TitlebarLayout titleBar = (TitlebarLayout) decorView.createTitlebar();
            titleBar.setLeftImageView(View.VISIBLE,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getMActivity() != null) {
                                getMActivity().finish();
                            }
                        }
                    });
            return titleBar;
        }
    }

    @Override
    public View onCreateNotifyView(Context context) {
        return decorView.createNotifyView(context);
    }

    @Override
    public View onCreateNodataView(Context context) {
        return decorView.createNodataView(context);
    }

    @Override
    public TitlebarLayout getTitlebarLayout() {
        return decorView.getTitlebarLayout();
    }

    @Override
    public CompatAssistView getNotifyLayout() {
        return decorView.getNotifyLayout();
    }

    /**
     * Does nothing before onAttach has created the builder.
     */
    @Override
    public void openNotifyPrompView(boolean flag) {
        if (decorView != null) {
            decorView.openNotifyPrompView(flag);
        }
    }

    /**
     * Prompt changes take effect only while the fragment's own title bar exists and is visible;
     * otherwise they are dropped.
     */
    @Override
    public void setNotifyPrompView(boolean flag, String describe, int imgResource) {
        if (getTitlebarLayout() != null && getTitlebarLayout().getVisibility() == View.VISIBLE) {
            decorView.setNotifyPrompView(flag, describe, imgResource);
        }
    }


    @Override
    public void setNodataViewEnable(boolean mNodataEnabledFlag) {
        decorView.setNodataViewEnable(mNodataEnabledFlag);
    }

    /**
     * Unregisters from the device stored in onViewCreated; if none was stored there is nothing to
     * undo.
     */
    @Override
    public void onDestroy() {
        if (device != null) {
            device.unregisterConnectionListener(this);
        }
        super.onDestroy();
    }

    /**
     * Names the page for statistics by its title text, or by the class simple name when the host
     * has no title bar or the text is empty; onPause uses the same rule so start and end names
     * match.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView == null) {
            StatServiceProxy.pageStart(getMActivity(), this.getClass().getSimpleName());
        } else {
            String title = (String) titleBarView.getTitleTv().getText();
            StatServiceProxy.pageStart(getMActivity(), title.isEmpty() ? this.getClass().getSimpleName() : title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView == null) {
            StatServiceProxy.pageEnd(getMActivity(), this.getClass().getSimpleName());
        } else {
            String title = (String) titleBarView.getTitleTv().getText();
            StatServiceProxy.pageEnd(getMActivity(), title.isEmpty() ? this.getClass().getSimpleName() : title);
        }
    }

    private View.OnClickListener createNotifyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    /**
     * A local connection changes no prompt here.
     */
    @Override
    public void onLocalConnected() {

    }

    /**
     * Failed and disconnected show the same offline prompt with the failure icon, while connected
     * passes false as the first flag and the success icon.
     */
    private void showConnectedPrompt() {
        setNotifyPrompView(false, getResources().getString(R.string.notify_connected),
                R.drawable.du_notify_succ);
    }

    private void showFailedPrompt() {
        setNotifyPrompView(true, getResources().getString(R.string.notify_app_offLine),
                R.drawable.du_notify_failure);
    }

    private void showDisconnectedPrompt() {
        setNotifyPrompView(true, getResources().getString(R.string.notify_app_offLine),
                R.drawable.du_notify_failure);
    }

    /**
     * Connection callbacks registered in onViewCreated reuse the same prompts as the first status
     * check.
     */
    @Override
    public void onConnected() {
        showConnectedPrompt();
    }

    @Override
    public void onConnectionFailed() {
        showFailedPrompt();
    }

    @Override
    public void onDisconnected() {
        showDisconnectedPrompt();
    }
}
