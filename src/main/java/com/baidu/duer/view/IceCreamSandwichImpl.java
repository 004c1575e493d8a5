/*
 * Adds hiding of the navigation bar for MODE_HIDE_NAV and above, and watches that bit to decide
 * visibility. Show clears every flag.
 */
package com.baidu.duer.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class IceCreamSandwichImpl extends HoneycombImpl {

    IceCreamSandwichImpl(final Activity activity, final int mode, final int flags, final FullScreenHelper.VisibilityListener visibilityListener) {
        super(activity, mode, flags, visibilityListener);
    }

    @Override
    protected int getShowFlags() {
        return 0;
    }

    @Override
    protected int getHideFlags() {
        // For example, MODE_IMMERSIVE (3) is at least MODE_HIDE_NAV (2), so it gets
        // LOW_PROFILE|HIDE_NAVIGATION, while MODE_LOW_PROFILE gets LOW_PROFILE alone.
        return mode >= FullScreenHelper.MODE_HIDE_NAV ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    @Override
    protected int getToggleMask() {
        // The system clears HIDE_NAVIGATION when the user interacts, so watching that bit lets the
        // callback report the bars as visible again.
        return mode >= FullScreenHelper.MODE_HIDE_NAV ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
}
