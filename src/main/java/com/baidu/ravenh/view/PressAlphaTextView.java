/*
 * A text view that dims to 60% opacity while pressed and goes back to 1.0 when the gesture ends.
 * Each touch event goes to a GestureDetector with this view as listener. super.onTouchEvent is
 * never called, so performClick and performLongClick run only from the detector callbacks.
 */
package com.baidu.ravenh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class PressAlphaTextView extends TextView implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;

    public PressAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    public PressAlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * UP and CANCEL restore opacity here, before the detector runs, which covers gestures that end
     * in a scroll, fling or long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP) {
            resetAlpha();
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void applyPressedAlpha() {
        setAlpha(0.6f);
    }

    private void resetAlpha() {
        setAlpha(1.0f);
    }

    /**
     * The true result tells the framework this view handles the gesture, so later MOVE and UP
     * events reach it.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        applyPressedAlpha();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        resetAlpha();
        performClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
