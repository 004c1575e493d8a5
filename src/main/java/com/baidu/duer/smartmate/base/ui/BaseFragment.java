/*
 * Base fragment that mirrors BaseActivity: it builds its view through a frame-view provider
 * created in onAttach, shows a progress dialog on the host activity, and loads data lazily.
 * loadData runs once the view exists and the user-visible hint is true, whichever comes last. It
 * runs again each time the hint turns true while the view is alive. BaseActivity forwards key
 * events to onKeyDown and, for DecorBaseFragment, back presses to onBackPressed.
 */
package com.baidu.duer.smartmate.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.skin.AbsSkinFragment;
import com.baidu.duer.libcore.view.ProgressDialog;
import com.baidu.duer.smartmate.base.view.FrameViewProvider;
import com.baidu.duer.smartmate.base.view.ProgressBarControl;
import com.baidu.duer.smartmate.base.view.TitleBarFrameProvider;

public abstract class BaseFragment extends AbsSkinFragment implements FrameViewProvider, ProgressBarControl {

    private ProgressDialog progressDialog;
    private ActivityProxy activityProxy;
    private FrameViewProvider frameViewProvider;
    /**
     * Defaults to false, so if setUserVisibleHint(true) is never called, lazyLoad never reaches
     * loadData.
     */
    protected boolean isVisible;//是否可见状态
    private boolean viewCreated;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The proxy and the provider are created here, so getMActivity, getActivityProxy and
        // onCreateView work only after attachment.
        activityProxy = new ActivityHostImpl(activity);
        //创建 FrameView 提供者，并根据提供者创建视图
        frameViewProvider = newInstanceFrameView();
    }

    /**
     * 创建 FrameView 提供者，用户
     * 子类可以针对自己的需要，重写该方法实现自己想要的效果
     *
     * @return 实现 FrameView 的提供者
     */
    protected FrameViewProvider newInstanceFrameView() {
        return new TitleBarFrameProvider(this);
    }


    public ActivityProxy getActivityProxy() {
        return activityProxy;
    }

    public FragmentActivity getMActivity() {
        // The host activity must be a FragmentActivity, or the cast fails.
        return (FragmentActivity) activityProxy.getHostActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createFrameView(getActivity(), inflater, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view);
        // Set before lazyLoad so the check inside sees the new view; onDestroyView clears it, so a
        // later visibility change does not load into a torn-down view.
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    /**
     * 根据 FrameView 提供者，返回创建的视图
     *
     * @param activity           调用的 activity
     * @param layoutInflater     布局 Inflater
     * @param savedInstanceState Bundle
     * @return frameView
     */
    @Override
    public View createFrameView(Activity activity, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        return frameViewProvider.createFrameView(activity, layoutInflater, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    @Override
    public void showProgressBar() {
        try {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(getMActivity());

            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * 要实现延迟加载Fragment内容
     */
    protected void lazyLoad() {
        // Example: a hint of true before the view exists returns here; onViewCreated then calls
        // lazyLoad again, and loadData runs.
        if (!viewCreated || !isVisible) {
            return;
        }
        loadData();
    }

    /**
     * 子类实现，加载数据
     */
    protected void loadData() {
    }


    /**
     * 点击返回
     **/
    public void onBackPressed() {

    }

    /**
     * 按键事件，返回 true 表示已处理
     **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops BaseActivity.onKeyDown from offering the key to later fragments or
        // to the activity.
        return false;
    }

}
