/*
 * Converts between sp, dp and px and reports screen size and density, mostly from one
 * DisplayMetrics cached in metrics. getScreenWidth, getScreenHeight, getDensity, getDensityDpi,
 * dpToPx and pxToDp go through ensureMetrics, so they read the metrics of whichever context came
 * first. spToPx and dipToPx read the given context each time, and the window size methods ask
 * WindowManager directly. createCircleBitmap draws one circle into a new square bitmap.
 */
package com.baidu.duer.smartmate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 显示相关的工具类
 * 
 */
public final class DisplayUtils {

    /**
     * Added before the int cast to round to nearest: dp 3 at density 1.5 gives 4.5 + 0.5 = 5.0, so
     * 5 px instead of a truncated 4.
     */
    private static final float HALF = 0.5f;

    private DisplayUtils() {
    }

    /**
     * 辅助转换：SP转化为PX（像素点）
     * 
     * @param context
     *            上下文
     * @param sp
     *            一个SP尺寸值的浮点类型数值
     * @return 转换后对应的像素尺寸（值为整型）
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + HALF);
    }

    /**
     * 辅助转换：DP转化为PX（像素点）
     * 
     * @param context
     *            上下文
     * @param dp
     *            一个DP尺寸值的浮点类型数值
     * @return 转换后对应的像素尺寸（值为整型）
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = getDensity(context);
        return (int) (dp * scale + HALF);
    }

    /**
     * 辅助转换：PX（像素点）转化为DP（单位点密度-依赖于各种不同密度大小的rom）
     * 
     * @param context
     *            上下文
     * @param px
     *            一个PX单位转化为DP后的数值
     * @return 转换后对应的具备依赖rom密度尺寸（值为整型）
     */
    public static int pxToDp(Context context, float px) {
        final float scale = getDensity(context);
        // Divides instead of multiplying: 45 px at density 1.5 gives 30 + 0.5, cast to 30 dp.
        return (int) (px / scale + HALF);
    }
    
    private static DisplayMetrics metrics;

    /**
     * 获取屏幕宽度，单位px
     *
     * @param context context
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        ensureMetrics(context);
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度，单位px
     *
     * @param context context
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        ensureMetrics(context);
        return metrics.heightPixels;
    }

    /**
     * 获取显示相关的屏幕像素密度，比如 1 表示 160 dpi
     *
     * @param context context
     * @return screen density. 1 stands for 160 dpi
     */
    public static float getDensity(Context context) {
        ensureMetrics(context);
        return metrics.density;
    }

    /**
     * 获取屏幕像素密度
     *
     * @param context context
     * @return screen dpi
     */
    public static int getDensityDpi(Context context) {
        ensureMetrics(context);
        return metrics.densityDpi;
    }

    /**
     * 初始化metric
     *
     * @param context context
     */
    private synchronized static void ensureMetrics(Context context) {
        // Synchronized so concurrent first calls set metrics once; later calls ignore their
        // context argument.
        if (metrics == null) {
            metrics = context.getResources().getDisplayMetrics();
        }
    }
    
    
    /**
     * 获取窗口宽度
     */
    public static int getWindowWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
    /**
     * 获取窗口高度
     */
    public static int getWindowHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static int dipToPx(Context context, int dip) {
        // 屏幕密度
        float scale = context.getResources().getDisplayMetrics().density;
        // Same formula as dpToPx but reads density from this context instead of the cached
        // metrics.
        return (int) (scale * dip + 0.5f);
    }
    
    public static Bitmap createCircleBitmap(int radius, boolean isStorke, float strokeWidth, int alpha, int r, int g, int b) {
        // The side is twice the radius and the circle is centred at (radius, radius), so radius 20
        // gives a 40 by 40 bitmap touching all four edges.
        Bitmap bitmap = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (isStorke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(Color.argb(alpha,r,g,b));
        canvas.drawCircle(radius, radius, radius, paint);

        return bitmap;
    }
}
