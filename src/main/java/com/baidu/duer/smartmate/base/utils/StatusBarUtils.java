/*
 * Window and layout helpers for content drawn under the status bar. setTranslucentStatusBar makes
 * the bar transparent and lays content out beneath it. setStatusBarAlpha darkens the bar. The
 * margin helpers push a view down by the bar's height or set its margin back to zero. Colour and
 * icon changes do nothing below the API level they need, but the margin work runs on any level.
 */
package com.baidu.duer.smartmate.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: the screens draw under a transparent status bar and push their top views
 * below it.
 */
public class StatusBarUtils {

    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // With the translucent flag set, the system draws its own scrim. setStatusBarColor takes
        // effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, so both flags are changed
        // before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN starts the content at the top of the screen, under the bar.
        // LAYOUT_STABLE keeps the insets the same when system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Tints the status bar black at the given alpha (0-255) and moves the view below it.
     */
    public static void setStatusBarAlpha(Activity activity, int alpha, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: alpha 128 gives a half-transparent black bar. The margin below is set even
            // where the colour cannot be.
            activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        }
        setViewTopMargin(activity, view);
    }

    public static void setDarkStatusBarIcon(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the system UI flags already set; clearDarkStatusBarIcon masks the same
            // bit out.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void clearDarkStatusBarIcon(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setViewTopMargin(Activity activity, View view) {
        setTopMargin(view, getStatusBarHeight(activity));
    }

    public static void clearViewTopMargin(View view) {
        setTopMargin(view, 0);
    }

    private static void setTopMargin(View view, int top) {
        // A null view, or a view without margin layout params, is left unchanged. setLayoutParams
        // is called again so the new margin causes a layout pass.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = top;
            view.setLayoutParams(params);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension. If it is not found, the id is 0 and
        // the height 0, so the margin helpers set a zero margin.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
