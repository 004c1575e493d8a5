/*
 * Draws a seek bar by hand over the stock one: a flat grey track across the full width, a dark
 * progress fill from the left, and a round thumb, all centred vertically. Sizes are kept in dp
 * until construction turns them into pixels, and onDraw repaints from the current progress, max
 * and enabled flag each time. Touch input reaches the base seek bar only while dragging is
 * allowed, so setDragEnabled(false) stops user changes while progress can still be set from code.
 */
package com.baidu.duer.smartmate.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.duer.smartmate.util.DisplayUtils;

public class BaseSeekBar extends AppCompatSeekBar {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint secondaryPaint;
    private Paint thumbPaint;

    private int backgroundColor = Color.LTGRAY;
    private int progressColor;
    /**
     * Both sizes start in dp and are overwritten with pixels by initPaints, which runs once from
     * each constructor; calling it again would scale them a second time.
     */
    private int thumbRadius = 4;
    private int barHeight = 2;

    private boolean pending = false;

    //按钮是否可用：true:可用
    private boolean enabled = true;
    //进度条是否可以拖动：true:可以拖动
    private boolean dragEnabled = true;

    public BaseSeekBar(Context context) {
        super(context);
        init(context);
    }

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setDither(true);
        progressPaint.setAntiAlias(true);

        secondaryPaint = new Paint();
        secondaryPaint.setDither(true);
        secondaryPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setDither(true);
        thumbPaint.setAntiAlias(true);

        thumbRadius = DisplayUtils.dpToPx(getContext(), thumbRadius);
        barHeight = DisplayUtils.dpToPx(getContext(), barHeight);

        backgroundColor = Color.parseColor("#e9e9ea");
        progressColor = Color.parseColor("#333333");
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Kept separately because onDraw reads it to choose the thumb colour; postInvalidate
        // queues the redraw that shows the change.
        this.enabled = enabled;
        postInvalidate();
        super.setEnabled(enabled);
    }

    /**
     * 是否可以拖动
     *
     * @param enabled true:可以拖动
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);
        secondaryPaint.setColor(Color.TRANSPARENT);

        if (enabled) {
            thumbPaint.setColor(progressColor);
        } else {
            thumbPaint.setColor(Color.LTGRAY);
        }

        // Track edges use integer halves of barHeight, so an odd height loses one pixel: view
        // height 100 and barHeight 5 give top 48 and bottom 52.
        canvas.drawRect(
                new Rect(0,
                        getHeight() / 2 - barHeight / 2,
                        getWidth(),
                        getHeight() / 2 + barHeight / 2),
                backgroundPaint);
        // Guards each division by getMax() below; with max 0 only the track and a thumb at the
        // left end are drawn.
        if (getMax() != 0) {

            if (getSecondaryProgress() != 0) {
                canvas.drawRect(
                        new Rect(0,
                                getHeight() / 2 - barHeight / 2,
                                getSecondaryProgress() * getWidth() / getMax(),
                                getHeight() / 2 + barHeight / 2),
                        secondaryPaint);
            }

            // Multiplying before dividing keeps precision: progress 30 of max 100 on a 600 px wide
            // view ends the fill at 180.
            canvas.drawRect(
                    new Rect(0,
                            getHeight() / 2 - barHeight / 2,
                            getProgress() * getWidth() / getMax(),
                            getHeight() / 2 + barHeight / 2),
                    progressPaint);
        }

        // The thumb centre is shifted right by its radius so the circle never crosses the left
        // edge. Past width - radius it is pulled back to width - radius, e.g. width 600, radius
        // 12, progress at max gives 612, which becomes 588.
        int cx = (getMax() != 0 ? getProgress() * getWidth() / getMax() : 0) + thumbRadius;
        if (cx > getWidth() - thumbRadius) {
            cx = getWidth() - thumbRadius;
        }
        canvas.drawCircle(
                cx,
                getHeight() / 2,
                thumbRadius,
                thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragEnabled) {
            return super.onTouchEvent(event);
        } else {
            // Returning false leaves the event unconsumed, so the base class never sees it and the
            // progress stays where it is.
            return false;
        }
    }
}
