/*
 * Flags a click arriving within a set interval of the previous one, using one static timestamp
 * shared by all callers.
 */
package com.baidu.duer.libcore.util;

/**
 * 防止用户快速点击
 */
public class FastClickGuard {

    /**
     * 点击的间隔值
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * 上次点击的时间(只记录一个View控件的点击时间)
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClickWithin(MIN_CLICK_DELAY_TIME);
    }

    /**
     * Check if it's fast click which sensed within the specified time delay.
     */
    public static boolean isFastClickWithin(int intervalTime) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // With the 500 ms default, clicks at 0, 400 and 800 ms return false, true, true, since
        // every call moves the timestamp.
        if (0 < timeD && timeD < intervalTime) {
            lastClickTime = currentTime;
            return true;
        } else {
            lastClickTime = currentTime;
        }
        return false;
    }
}
