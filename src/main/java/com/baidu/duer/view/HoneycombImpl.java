/*
 * Drives the system bars through the decor view's system UI visibility flags. showSystemUi and
 * hideSystemUi only write flag sets taken from overridable getters. The visible state changes in
 * the visibility callback, which reports what the system actually applied. That callback picks
 * showUi or hideUi, which switch the action bar and the window fullscreen flag and notify the
 * listener. Subclasses change only the getters and the two UI methods.
 */
package com.baidu.duer.view;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombImpl extends FullScreenHelper.BaseImpl implements View.OnSystemUiVisibilityChangeListener {
    final View decorView;

    HoneycombImpl(final Activity activity, final int mode, final int flags, final FullScreenHelper.VisibilityListener visibilityListener) {
        super(activity, mode, flags, visibilityListener);

        decorView = activity.getWindow().getDecorView();
        // Registering here means every visibility change reaches the callback, including ones the
        // system makes by itself, not just those from show and hide.
        decorView.setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    void showSystemUi() {
        decorView.setSystemUiVisibility(getShowFlags());
    }

    @Override
    void hideSystemUi() {
        decorView.setSystemUiVisibility(getHideFlags());
    }

    @Override
    public final void onSystemUiVisibilityChange(final int visibility) {
        // The mask picks the bit that means "hidden". With the default mask LOW_PROFILE, a
        // reported value containing LOW_PROFILE calls hideUi, and 0 calls showUi. The method is
        // final, so subclasses change this only through getToggleMask.
        if ((visibility & getToggleMask()) != 0) {
            hideUi();
        } else {
            showUi();
        }
    }

    protected void showUi() {
        final ActionBar actionBar = activity.getActionBar();
        if (null != actionBar) {
            actionBar.show();
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dispatchVisibility(true);
    }

    protected void hideUi() {
        final ActionBar actionBar = activity.getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dispatchVisibility(false);
    }

    protected int getShowFlags() {
        return View.SYSTEM_UI_FLAG_VISIBLE;
    }

    protected int getHideFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    /**
     * The bit checked in the callback. Here it is the same as the hide flag, so the state follows
     * whether low profile is in effect.
     */
    protected int getToggleMask() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

}
