/*
 * Activity base that assembles a title bar, a notify prompt strip and a no-data view through a
 * lazily created ContentViewBuilder, and mirrors the last used device's connection state in the
 * prompt. When the launching intent carries "extra-state-notify" as true, onCreate registers the
 * activity as that device's connection listener and shows a prompt matching its last known status.
 * The onConnected, onConnectionFailed and onDisconnected callbacks update the same prompt
 * afterwards, and onDestroy unregisters the listener. The title bar's left button calls
 * onBackPressed, so BaseActivity's double-press exit and fragment back hooks apply.
 */
package com.baidu.duer.smartmate.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.base.view.CompatAssistView;
import com.baidu.duer.smartmate.base.view.ContentViewBuilder;
import com.baidu.duer.smartmate.base.view.NotifyViewHost;
import com.baidu.duer.smartmate.base.view.TitlebarLayout;
import com.baidu.duer.smartmate.base.view.ViewFactory;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.ConnectionStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;

/**
 * 针对各入口的Activity的父类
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
public abstract class DecorBaseActivity extends BaseActivity
        implements ViewFactory, NotifyViewHost, IConnectionListener {
    private ContentViewBuilder decorViewHelper;
    private DuerDevice connectedDevice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarAlpha(this, 0, getTitlebarLayout());//设置状态栏颜色
        StatusBarUtils.setDarkStatusBarIcon(this);//设置状态栏字体颜色
        Bundle args = getIntent().getExtras();
        // Without extras, or with the flag false, the prompt is only closed and no listener is
        // registered.
        boolean notifyFlag = false;
        //notify
        if (null != args)
            notifyFlag = args.getBoolean("extra-state-notify");
        if (notifyFlag) {
            openNotifyPrompView(false);
            //get connected device
            connectedDevice = DuerApp.getInstance().getLastDevice();
            if (connectedDevice != null) {
                DuerApp.getInstance().getLastDevice().registerConnectionListener(this);
                ConnectionStatus connectionStatus = DuerApp.getInstance().getLastDevice().getLastConnectionStatus();

                // Any status other than these three leaves the prompt as
                // openNotifyPrompView(false) set it.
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
        if (getNotifyLayout() != null)
            getNotifyLayout().setOnClickListener(createNotifyClickListener());//touch event
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getDecorViewHelper().createContentView(inflater, container, savedInstanceState);
    }

    /**
     * 不建议子类向这里面直接添加content
     */
    @Override
    public View onCreateTitleBar() {
        // The cast requires the builder to return a TitlebarLayout.
        TitlebarLayout view = (TitlebarLayout) getDecorViewHelper().createTitlebar();
        view.setLeftImageView(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //就近关闭
                onBackPressed();
            }
        });
        return view;
    }

    /**
     * 不建议子类向这里面直接添加content
     */
    @Override
    public View onCreateNotifyView(Context context) {
        return getDecorViewHelper().createNotifyView(context);
    }

    /**
     * 不建议子类向这里面直接添加content，view定制按要求
     */
    @Override
    public View onCreateNodataView(Context context) {
        return getDecorViewHelper().createNodataView(context);
    }

    @Override
    public TitlebarLayout getTitlebarLayout() {
        return getDecorViewHelper().getTitlebarLayout();
    }

    @Override
    public CompatAssistView getNotifyLayout() {
        return getDecorViewHelper().getNotifyLayout();
    }

    @Override
    public void openNotifyPrompView(boolean flag) {
        // Checks the field instead of calling getDecorViewHelper, so nothing happens if the
        // builder has not been created yet.
        if (decorViewHelper != null)
            decorViewHelper.openNotifyPrompView(flag);
    }

    @Override
    public void setNotifyPrompView(boolean flag, String content, int iconRes) {
        // Prompts show only while the title bar is visible; a hidden title bar silently drops
        // them.
        if (getTitlebarLayout().getVisibility() != View.VISIBLE) {
            return;
        }
        if (decorViewHelper != null)
            decorViewHelper.setNotifyPrompView(flag, content, iconRes);
    }

    @Override
    public void setNodataViewEnable(boolean enable) {
        if (decorViewHelper != null)
            decorViewHelper.setNodataViewEnable(enable);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the device stops calling back into this
        // activity.
        if (connectedDevice != null)
            connectedDevice.unregisterConnectionListener(this);
        super.onDestroy();
    }

    /**
     * Connected
     */
    private void showConnectedPrompt() {
        // Connected uses the success icon with flag false; failure and disconnect below share the
        // offline text and failure icon with flag true.
        setNotifyPrompView(false, getResources().getString(
                        R.string.notify_connected),
                R.drawable.du_notify_succ);
    }

    /**
     * connect failed
     */
    private void showFailedPrompt() {
        setNotifyPrompView(true, getResources().getString(
                        R.string.notify_app_offLine),
                R.drawable.du_notify_failure);
    }

    /**
     * disconnected
     */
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
        // The listener that onCreate attaches to the notify layout does nothing on click.
        return new View.OnClickListener() {//Notify点击

            @Override
            public void onClick(View v) {
                //默认不处理
            }
        };
    }

    //getDecorHelper确保不会多余实例化该类
    private ContentViewBuilder getDecorViewHelper() {
        // Lazy creation lets whichever view callback or getter runs first create the builder, and
        // all of them share that one instance.
        if (decorViewHelper == null) {
            decorViewHelper = new ContentViewBuilder(this, this);
        }
        return decorViewHelper;
    }

    @Override
    public void onLocalConnected() {

    }
}
