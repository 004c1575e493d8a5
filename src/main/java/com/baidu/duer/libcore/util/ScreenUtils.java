package com.baidu.duer.libcore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static final int DEFAULT_TITLE_BAR = 75;

    /**
     * Metrics from the first non-null activity are kept for the process, and later calls ignore
     * their argument.
     */
    private static DisplayMetrics displayMetrics;
    private static int statusBarHeight = 0;
    private static int screenShortSide = 0;
    private static int screenLongSide = 0;

    /**
     * get the display metrics of the application context.
     *
     * @param activity the activity.
     * @return the display metrics.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        if (displayMetrics == null && activity != null) {
            displayMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * get the height of status bar.
     *
     * @param activity the activity.
     * @return the height of status bar.
     */
    public static int getStatusBarHeight(Activity activity) {
        // Cached once non-zero. If the visible frame's top is 0, the height is read from the
        // platform dimension found by reflection.
        if (statusBarHeight == 0) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                // The 75 fallback is not cached, so the next call tries again.
                return DEFAULT_TITLE_BAR;
            }
        }
        return statusBarHeight;
    }

    /**
     * convert DIP to PX.
     *
     * @param context the context.
     * @param dipValue the value.
     * @return the pixel value.
     */
    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative values: 11 dp at density
        // 1.5 gives 16.5 + 0.5, which is 17. Negative values truncate toward zero, so -1.4 + 0.5
        // becomes 0.
        return (int)(dipValue * scale + 0.5f);
    }

    /**
     * convert PX to DIP.
     *
     * @param context the context.
     * @param pxValue the pixel value.
     * @return the DIP value.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * convert PX to SP.
     *
     * @param context the context.
     * @param pxValue the pixel value.
     * @return the SP value.
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale, so sp results differ from dp results when
        // that scale is not 1.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * convert SP to PX.
     *
     * @param context the context.
     * @param spValue the SP value.
     * @return the pixel value.
     */
    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue * scale + 0.5f);
    }

    /**
     * get the screen short side len. if screen width > height, short side is
     * height, else short side is width.
     *
     * @param activity the activity.
     * @return the short side length of screen size.
     */
    public static int getScreenShortSide(Activity activity) {
        // Cached only once positive. The 480 default is not stored, so a later call can still fill
        // it.
        if (screenShortSide <= 0) {
            DisplayMetrics mDisplayMetrics = getDisplayMetrics(activity);
            if (mDisplayMetrics != null) {
                // When width and height are equal, the height is taken.
                if (mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels) {
                    screenShortSide = mDisplayMetrics.widthPixels;
                } else {
                    screenShortSide = mDisplayMetrics.heightPixels;
                }
            }
        }
        // default is 480
        if (screenShortSide <= 0) {
            return 480;
        }
        return screenShortSide;
    }

    /**
     * get the screen long side len. if screen width > height, long side is
     * width, else long side is height.
     *
     * @param activity the activity.
     * @return the long side length of screen size.
     */
    public static int getScreenLongSide(Activity activity) {
        // As with the short side, the 800 default is not cached.
        if (screenLongSide <= 0) {
            DisplayMetrics mDisplayMetrics = getDisplayMetrics(activity);
            if (mDisplayMetrics != null) {
                if (mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels) {
                    screenLongSide = mDisplayMetrics.heightPixels;
                } else {
                    screenLongSide = mDisplayMetrics.widthPixels;
                }
            }
        }
        // default is 800
        if (screenLongSide <= 0) {
            return 800;
        }
        return screenLongSide;
    }

    /**
     * get the screen width in pixels.
     *
     * @param activity the activity.
     * @return the screen width.
     */
    public static int getScreenWidth(Activity activity) {
        // Returns 480 only when no metrics could be obtained.
        int screenWidthInPX = 480;
        DisplayMetrics mDisplayMetrics = ScreenUtils.getDisplayMetrics(activity);
        if (mDisplayMetrics != null) {
            screenWidthInPX = mDisplayMetrics.widthPixels;
        }
        return screenWidthInPX;
    }

    /**
     * c = (int) ((float) a / b + 0.5f).
     *
     * @param a the a.
     * @param b the b.
     * @return the result.
     */
    public static int divideRound(float a, float b) {
        // A b of 0 gives Integer.MAX_VALUE for positive a and Integer.MIN_VALUE for negative a. A
        // 0/0 gives NaN, which casts to 0.
        return (int)(a / b + 0.5f);
    }

    /**
     * c = (int) (a * b + 0.5f).
     *
     * @param a the a.
     * @param b the b.
     * @return the result.
     */
    public static int multiplyRound(float a, float b) {
        return (int)(a * b + 0.5f);
    }
}
