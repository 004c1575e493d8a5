/*
 * Adds immersive behaviour to the hide flags, in MODE_IMMERSIVE only. Show flags and the
 * visibility callback are inherited unchanged.
 */
package com.baidu.duer.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatImpl extends JellyBeanImpl {

    KitKatImpl(final Activity activity, final int mode, final int flags, final FullScreenHelper.VisibilityListener visibilityListener) {
        super(activity, mode, flags, visibilityListener);
    }

    @Override
    protected int getHideFlags() {
        int flags = super.getHideFlags();
        if (mode == FullScreenHelper.MODE_IMMERSIVE) {
            // this.flags is the constructor's flags, not the local value. For example, constructor
            // flags of FLAG_IMMERSIVE (2) give IMMERSIVE_STICKY, and 0 or FLAG_HIDE_NAV alone give
            // plain IMMERSIVE.
            flags |= (this.flags & FullScreenHelper.FLAG_IMMERSIVE) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
                    View.SYSTEM_UI_FLAG_IMMERSIVE;

            return flags;
        }

        return flags;
    }
}
