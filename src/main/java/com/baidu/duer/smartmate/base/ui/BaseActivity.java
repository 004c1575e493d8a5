/*
 * Base activity that builds its content view through a pluggable frame-view provider, shows a
 * shared progress dialog, and routes back presses and key events to the fragments it hosts.
 * onCreate makes the status bar translucent and lets a subclass apply a theme. It then asks
 * newInstanceFrameView for a provider, builds the frame view from it, reports that view through
 * onContentViewCreated, and finally creates the swipe detector. Swipe-back is turned on with
 * setAddLeftRightGesture or setLeftRightGesture. dispatchTouchEvent then sends touches that start
 * in the left fifth of the screen and fall inside the target view to the detector, and a right
 * swipe calls onBackPressed. With the exit flag set, back must be pressed twice within three
 * seconds to leave.
 */
package com.baidu.duer.smartmate.base.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.duer.libcore.skin.AbsSkinActivity;
import com.baidu.duer.libcore.util.DuGestureListener;
import com.baidu.duer.libcore.util.ScreenUtils;
import com.baidu.duer.libcore.view.ProgressDialog;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.base.view.FrameViewProvider;
import com.baidu.duer.smartmate.base.view.ProgressBarControl;
import com.baidu.duer.smartmate.base.view.TitleBarFrameProvider;
import com.baidu.duer.smartmate.web.ui.WebBaseFragment;

import java.util.List;

public abstract class BaseActivity extends AbsSkinActivity implements FrameViewProvider, ProgressBarControl {
    private ProgressDialog progressDialog;
    private boolean exitApp = false;
    protected boolean isExit = false;
    private FrameViewProvider frameViewProvider;

    private DuGestureListener gestureListener;
    private boolean addLeftRightGesture = false;
    /**
     * Set on each ACTION_DOWN: true when the touch starts outside the left-edge strip, so the rest
     * of that gesture goes straight to normal dispatch; false when it starts inside the strip and
     * may become a swipe.
     */
    private boolean gestureArmed = false;
    private boolean destroyExecuted = false;
    private Fragment gestureFragment = null;//左右滑动返回的Fragment
    private View gestureView = null;
    protected GestureDetector leftRightDetector = null;

    /**
     * Turns a detected right swipe into a back press; left swipes are ignored.
     */
    private class BackGestureListener implements DuGestureListener.SwipeCallback {

        @Override
        public void onSwipeRight() {//向右滑动
            onBackPressed();
        }

        @Override
        public void onSwipeLeft() {
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //状态栏透明（要在super.onCreate(savedInstanceState)之前调用）
        StatusBarUtils.setTranslucentStatusBar(this);
        super.onCreate(savedInstanceState);
        setTheme();
        //创建 FrameView 提供者，并根据提供者创建视图
        frameViewProvider = newInstanceFrameView();
        View contentView = createFrameView(this, getLayoutInflater(), savedInstanceState);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs before leftRightDetector is created, so a subclass may choose the gesture target
        // here but must not touch the detector yet.
        onContentViewCreated(contentView);

        //增加左右滑动事件
        gestureListener = new DuGestureListener(getApplicationContext(), new BackGestureListener());
        leftRightDetector = new GestureDetector(getApplicationContext(), gestureListener);
    }

    /**
     * 子类可以重写改变视图效果
     */
    public void setTheme() {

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
    public void showProgressBar() {
        // The dialog is created lazily and reused until dismissProgressBar clears it; the
        // isShowing check keeps repeated calls from showing it twice.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Dropping the reference makes the next showProgressBar build a fresh dialog; any
            // exception while dismissing is swallowed.
            progressDialog = null;
        } catch (Exception e) {
        }
    }

    public boolean isExit_App() {
        return exitApp;
    }

    public void setExit_App(boolean exitApp) {
        this.exitApp = exitApp;
    }

    /**
     * activity是否增加左右滑动功能
     */
    public boolean isAddLeftRightGesture() {
        return addLeftRightGesture;
    }

    /**
     * activity是否增加左右滑动功能
     */
    public void setAddLeftRightGesture(boolean flag, View gestureView) {
        // Sets a plain view as the swipe hit area; a fragment set through setLeftRightGesture is
        // checked first in dispatchTouchEvent and wins over this view.
        this.addLeftRightGesture = flag;
        this.gestureView = gestureView;
    }

    /**
     * activity是否增加左右滑动功能
     */
    public void setLeftRightGesture(boolean flag, Fragment fragment) {
        this.addLeftRightGesture = flag;
        this.gestureFragment = fragment;
    }

    public GestureDetector getLeftRightDetector() {
        return leftRightDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {//事件传递
        try {
            //增加左右滑动事件
            if (addLeftRightGesture) {
                if (null != gestureView || null != gestureFragment) {
                    float x = ev.getX();
                    float y = ev.getY();
                    // Stays all zeros if the fragment has no view yet, which makes the frame.top
                    // != 0 test below fail and skips the gesture.
                    Rect frame = new Rect();
                    if (gestureFragment != null) {
                        if (gestureFragment.getView() != null)
                            gestureFragment.getView().getGlobalVisibleRect(frame);
                    } else if (gestureView != null) {
                        gestureView.getGlobalVisibleRect(frame);
                    }


                    // Example: on a 1080-pixel-wide screen the strip is x < 216; a down at x = 100
                    // keeps gestureArmed false and falls through to the hit test, while a down at
                    // x = 500 sends the whole gesture to normal dispatch.
                    if ((ev.getAction() == MotionEvent.ACTION_DOWN)) {//点击
                        gestureArmed = false;
                        //当手指落在屏幕左边20%的范围则触发手势
                        if (x < ScreenUtils.getScreenWidth(this) / 5)
                            ;
                        else {
                            gestureArmed = true;
                            return super.dispatchTouchEvent(ev);
                        }
                    } else if (gestureArmed) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // Only strictly interior points count, and a target whose visible top is 0 is
                    // excluded; an event the detector does not consume still reaches normal
                    // dispatch below.
                    if ((frame.left < x && x < frame.right && frame.top < y && y < frame.bottom)
                            && frame.top != 0) {//坐标在view的范围内，变为手势事件，不在范围内，用原来的事件
                        boolean result = leftRightDetector.onTouchEvent(ev);//触发手势事件
                        if (result) {
                            return result;
                        }
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Any exception during dispatch is swallowed and the event is reported as unhandled.
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    // 2次点击才能退出
    @Override
    public void onBackPressed() {
        // With the exit flag set, the first press only arms isExit, shows a toast and clears the
        // flag after 3000 ms; a second press inside that window takes the else branch and
        // finishes. Without the flag, every press takes the else branch.
        if (isExit_App() && !isExit) {
            isExit = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isExit = false;
                }
            }, 3000);
            Toast.makeText(this, "再次点击退出客户端", Toast.LENGTH_SHORT).show();
        } else {
            // Each attached DecorBaseFragment gets its onBackPressed hook first; the hooks return
            // nothing, so no fragment can stop the finish below.
            List<Fragment> fragList = getSupportFragmentManager().getFragments();
            if (fragList != null) {
                if (!fragList.isEmpty()) {
                    for (Fragment frag : fragList) {
                        if (frag instanceof DecorBaseFragment) {
                            ((DecorBaseFragment) frag).onBackPressed();
                        }
                    }
                }
            }

            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so isDestroyExcuted already reports true while teardown runs.
        destroyExecuted = true;
        super.onDestroy();
    }

    public boolean isDestroyExcuted() {
        return destroyExecuted;
    }

    //动态加载某个fragment
    protected Fragment getFragment(String className) {
        Bundle args = getIntent().getExtras();
        // The new fragment gets the activity's intent extras as its arguments.
        Fragment fragment = Fragment.instantiate(this, className, args);
        return fragment;
    }

    //重置当前的fragment
    protected void setFragment(Fragment fragment, int layoutId, boolean addToBack) {
        // Replaces whatever occupies layoutId; a back-stack entry, when requested, is named after
        // the fragment's simple class name.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(layoutId, fragment);
        if (addToBack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
        transaction.show(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragments are asked in FragmentManager order, and the first one that handles the key
        // decides the result; a DecorBaseFragment is matched by the BaseFragment branch. When a
        // WebBaseFragment handles the key, the activity still reports it as unhandled if the exit
        // flag is set.
        List<Fragment> fragList = getSupportFragmentManager().getFragments();
        if (fragList != null) {
            if (!fragList.isEmpty()) {
                for (Fragment frag : fragList) {
                    if (frag instanceof BaseFragment) {
                        boolean result = ((BaseFragment) frag).onKeyDown(keyCode, event);
                        if (result) {
                            return true;
                        }
                    } else if (frag instanceof WebBaseFragment) {
                        boolean result = ((WebBaseFragment) frag).onKeyDown(keyCode, event);
                        if (result) {
                            if (isExit_App()) {
                                return false;
                            } else
                                return true;
                        }
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
