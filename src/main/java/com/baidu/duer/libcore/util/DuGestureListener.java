/*
 * Turns a fling into a right or left swipe callback only when the movement is long enough, mostly
 * horizontal and fast enough. The distance and speed thresholds come from the device's
 * ViewConfiguration at construction, so they scale with screen density.
 */
package com.baidu.duer.libcore.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Reports a horizontal fling as a swipe to the right or to the left.
 */
public class DuGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final SwipeCallback callback;
    private final int minDistance;
    private final int minVelocity;

    public DuGestureListener(Context context, SwipeCallback callback) {
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Four times the touch slop, so a touch slop of 8 px needs at least 32 px of sideways
        // travel.
        minDistance = configuration.getScaledTouchSlop() * 4;
        minVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling with a missing event or no callback is reported as not handled.
        if (e1 == null || e2 == null || callback == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Mostly sideways, far and fast enough.
        if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy) * 2 || Math.abs(velocityX) < minVelocity) {
            // The sideways part must be at least twice the vertical part: dx 40 with dy 25 fails
            // because 40 < 50, even past the distance threshold.
            return false;
        }
        if (dx > 0) {
            callback.onSwipeRight();
        } else {
            callback.onSwipeLeft();
        }
        // True tells the GestureDetector that the fling was consumed.
        return true;
    }

    public interface SwipeCallback {
        void onSwipeRight();

        void onSwipeLeft();
    }
}
