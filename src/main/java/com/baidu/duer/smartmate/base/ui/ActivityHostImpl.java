/*
 * Passes a fragment's requests to whatever its host activity supports, checking the activity's
 * type on each call. Swipe gestures go to a BaseActivity. The title bar comes from a
 * DecorBaseActivity, or else from a MaterialDecor. Nested scrolling goes to a NestedScrollHost.
 * When the host lacks a capability, the request does nothing, and getTitleBar returns null.
 */
package com.baidu.duer.smartmate.base.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.duer.smartmate.base.material.MaterialDecor;
import com.baidu.duer.smartmate.base.material.NestedScrollHost;
import com.baidu.duer.smartmate.base.view.TitleBarView;

/**
 * The fragment's view of its host activity. Title-bar changes apply only to a fragment that the
 * host shows directly (not a child fragment).
 */
public class ActivityHostImpl implements ActivityProxy {
    private final Activity activity;

    public ActivityHostImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Turns the host's swipe-back gesture on or off for the fragment.
     */
    @Override
    public void attachFragment(boolean fragment, Fragment mTarget) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setLeftRightGesture(fragment, mTarget);
        }
    }

    @Override
    public TitleBarView getTitleBar() {
        // DecorBaseActivity is checked first, so a host that is also a MaterialDecor gives its
        // title-bar layout.
        if (activity instanceof DecorBaseActivity) {
            return ((DecorBaseActivity) activity).getTitlebarLayout();
        }
        if (activity instanceof MaterialDecor) {
            return ((MaterialDecor) activity).getTitleBar();
        }
        return null;
    }

    @Override
    public void setNestedScrollEnabled(boolean enabled, Fragment fragment) {
        // A child fragment (one with a parent fragment) cannot switch the host's nested scrolling,
        // the same as for the title bar.
        if (activity instanceof NestedScrollHost && fragment.getParentFragment() == null) {
            ((NestedScrollHost) activity).setNestedScrollViewEnabled(enabled);
        }
    }

    @Override
    public void setTitleBarVisible(boolean visible, Fragment fragment) {
        TitleBarView titleBar = getTitleBar();
        if (titleBar != null && fragment.getParentFragment() == null) {
            // GONE rather than INVISIBLE, so the hidden bar gives up its space in the layout.
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
