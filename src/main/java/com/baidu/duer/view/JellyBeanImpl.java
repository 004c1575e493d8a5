/*
 * Adds layout flags so the content lays out behind the bars, and hides the status bar with the
 * SYSTEM_UI_FLAG_FULLSCREEN view flag instead of the window flag. showUi and hideUi therefore
 * leave the window flags alone. They switch the action bar only in MODE_NONE, but always notify
 * the listener.
 */
package com.baidu.duer.view;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanImpl extends IceCreamSandwichImpl {
    JellyBeanImpl(final Activity activity, final int mode, final int flags, final FullScreenHelper.VisibilityListener visibilityListener) {
        super(activity, mode, flags, visibilityListener);
    }

    @Override
    protected int getShowFlags() {
        // Builds the flags up by mode. MODE_NONE gives 0. MODE_LOW_PROFILE adds
        // LAYOUT_STABLE|LAYOUT_FULLSCREEN, and MODE_HIDE_NAV and above also add
        // LAYOUT_HIDE_NAVIGATION.
        int flags = super.getShowFlags();
        if (mode < FullScreenHelper.MODE_LOW_PROFILE) {
            return flags;
        }

        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mode < FullScreenHelper.MODE_HIDE_NAV) {
            return flags;
        }

        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        return flags;
    }

    @Override
    protected int getHideFlags() {
        // Hide starts from the inherited LOW_PROFILE and possibly HIDE_NAVIGATION. From
        // MODE_LOW_PROFILE it adds the same layout flags as show, plus FULLSCREEN. Keeping the
        // layout flags equal on both sides stops the content from shifting when the bars come and
        // go.
        int flags = super.getHideFlags();
        if (mode < FullScreenHelper.MODE_LOW_PROFILE) {
            return flags;
        }

        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (mode < FullScreenHelper.MODE_HIDE_NAV) {
            return flags;
        }

        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        return flags;
    }

    @Override
    protected void showUi() {
        // In the other modes the action bar is left as it is.
        if (mode == FullScreenHelper.MODE_NONE) {
            final ActionBar actionBar = activity.getActionBar();
            if (null != actionBar) {
                actionBar.show();
            }
        }

        dispatchVisibility(true);
    }

    @Override
    protected void hideUi() {
        // Mirrors showUi: the action bar is hidden only in MODE_NONE, and the visible state is
        // always updated.
        if (mode == FullScreenHelper.MODE_NONE) {
            final ActionBar actionBar = activity.getActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
        }

        dispatchVisibility(false);
    }

}
