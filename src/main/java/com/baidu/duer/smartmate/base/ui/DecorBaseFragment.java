/*
 * Fragment counterpart of DecorBaseActivity. A ContentViewBuilder created on attach builds its
 * content, title bar, notify prompt and no-data views, and the prompt tracks the last used
 * device's connection status. The notify check reads "extra-state-notify" from the host activity's
 * intent and applies only to a top-level fragment, which stays registered as connection listener
 * until onDestroy. A title bar is built only when the host shows no visible title bar and the
 * fragment has no parent, and its back button finishes the host activity. onResume and onPause
 * report page start and end to StatServiceProxy under the title text or the class name.
 */
package com.baidu.duer.smartmate.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.view.CompatAssistView;
import com.baidu.duer.smartmate.base.view.ContentViewBuilder;
import com.baidu.duer.smartmate.base.view.NotifyViewHost;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.base.view.TitlebarLayout;
import com.baidu.duer.smartmate.base.view.ViewFactory;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.ConnectionStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.a.StatServiceProxy;

/**
 * 针对各入口的Fragment的父类
 * 作用：
 * 实现各入口的Titlebar，NotifyPromptView,Nodata效果
 * 具体内容如下：
 * 1.Titlebar默认带返回键
 * 2.NotifyPromptView控制ui状态，控制打开页面Notify状态UI
 * 3.Nodata是显示指定界面
 * <p>
 * 实例化方法子类重写
 * 其中需要注意NotifyPromptView 的点击方法的初始化，即可操作部分
 *
 * NotifyViewHost为设置NotifyPromptView显示与否以及点击事件的类，操作需要在主线程
 * Nodata部分只需要采用{@setNodataViewEnable(boolean)}
 */
public abstract class DecorBaseFragment extends BaseFragment
        implements ViewFactory, NotifyViewHost, IConnectionListener {

    private ContentViewBuilder decorViewHelper;
    private DuerDevice connectedDevice = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on each attach, replacing any earlier builder; every view callback below relies
        // on this having run.
        decorViewHelper = new ContentViewBuilder(activity, this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return decorViewHelper.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag comes from the host activity's intent, not from this fragment's own arguments.
        Bundle args = this.getMActivity().getIntent().getExtras();
        boolean notifyFlag;
        //notify
        if (null != args) {
            notifyFlag = args.getBoolean("extra-state-notify");
            // Nested fragments skip registration, so only a top-level fragment tracks the device.
            if (notifyFlag && this.getParentFragment() == null) {
                openNotifyPrompView(false);
                //get connected device
                connectedDevice = DuerApp.getInstance().getLastDevice();
                if (connectedDevice != null) {
                    DuerApp.getInstance().getLastDevice().registerConnectionListener(this);
                    ConnectionStatus connectionStatus = DuerApp.getInstance().getLastDevice().getLastConnectionStatus();

                    if (connectionStatus == ConnectionStatus.CONNECTED)
                        showConnectedPrompt();
                    else if (connectionStatus == ConnectionStatus.CONNECTION_FAILED) {
                        showFailedPrompt();
                    } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                        showDisconnectedPrompt();
                    }
                }
            } else {
                openNotifyPrompView(false);
            }
        } else {
            openNotifyPrompView(false);
        }
        // Attaches a click listener that does nothing.
        getNotifyLayout().setOnClickListener(createNotifyClickListener());//touch event
    }

    @Override
    public View onCreateTitleBar() {
        // Returns null when the host activity's title bar is already visible, or when this
        // fragment is nested inside another.
        if (this.getMActivity() != null && this.getActivityProxy().getTitleBar() != null && this.getActivityProxy().getTitleBar().getVisibility() == View.VISIBLE){
            return null;
        }
        if (this.getParentFragment() != null) {
            return null;
        }
        TitlebarLayout view = (TitlebarLayout) decorViewHelper.createTitlebar();
        view.setLeftImageView(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭所在的activity
                if (getMActivity() != null) {
                    // Unlike the activity's title bar button, this skips onBackPressed and its
                    // double-press exit check.
                    getMActivity().finish();
                }
            }
        });
        return view;
    }

    /**
     * 不建议子类向这里面直接添加content
     */
    @Override
    public View onCreateNotifyView(Context context) {
        return decorViewHelper.createNotifyView(context);
    }

    /**
     * 不建议子类向这里面直接添加content，view定制按要求
     */
    @Override
    public View onCreateNodataView(Context context) {
        return decorViewHelper.createNodataView(context);
    }

    @Override
    public TitlebarLayout getTitlebarLayout() {
        return decorViewHelper.getTitlebarLayout();
    }

    @Override
    public CompatAssistView getNotifyLayout() {
        return decorViewHelper.getNotifyLayout();
    }

    @Override
    public void openNotifyPrompView(boolean flag) {
        if (decorViewHelper != null)
            decorViewHelper.openNotifyPrompView(flag);
    }

    @Override
    public void setNotifyPrompView(boolean flag, String content, int iconRes) {
        // The title bar may be absent or hidden; in both cases the prompt is dropped.
        if (getTitlebarLayout() == null || getTitlebarLayout().getVisibility() != View.VISIBLE) {
            return;
        }
        decorViewHelper.setNotifyPrompView(flag, content, iconRes);
    }

    @Override
    public void setNodataViewEnable(boolean enable) {
        decorViewHelper.setNodataViewEnable(enable);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so device callbacks stop reaching this fragment.
        if (connectedDevice != null)
            connectedDevice.unregisterConnectionListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView == null) {
            StatServiceProxy.pageStart(getMActivity(), getClass().getSimpleName());
        } else {
            // The cast requires the title text to be a String. An empty title falls back to the
            // simple class name: a subclass named SettingsFragment with title "" reports
            // "SettingsFragment".
            String title = (String) titleBarView.getTitleTv().getText();
            StatServiceProxy.pageStart(getMActivity(), title.isEmpty() ? getClass().getSimpleName() : title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView == null) {
            StatServiceProxy.pageEnd(getMActivity(), getClass().getSimpleName());
        } else {
            // This pageEnd matches the pageStart from onResume only if the title text is the same
            // at both times.
            String title = (String) titleBarView.getTitleTv().getText();
            StatServiceProxy.pageEnd(getMActivity(), title.isEmpty() ? getClass().getSimpleName() : title);
        }
    }

    /**
     * Connected
     */
    private void showConnectedPrompt() {
        // Same mapping as the activity: success icon with flag false when connected, and the
        // shared offline text and failure icon with flag true for failure and disconnect.
        setNotifyPrompView(false, getResources().getString(
                        R.string.notify_connected),
                R.drawable.du_notify_succ);
    }

    /**
     * connect failed
     **/
    private void showFailedPrompt() {
        setNotifyPrompView(true, getResources().getString(
                        R.string.notify_app_offLine),
                R.drawable.du_notify_failure);
    }

    /**
     * disconnected
     **/
    private void showDisconnectedPrompt() {
        setNotifyPrompView(true, getResources().getString(
                        R.string.notify_app_offLine),
                R.drawable.du_notify_failure);
    }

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

    private View.OnClickListener createNotifyClickListener() {
        return new View.OnClickListener() {//Notify点击

            @Override
            public void onClick(View v) {
                //默认不处理
            }
        };
    }

    @Override
    public void onLocalConnected() {

    }
}
