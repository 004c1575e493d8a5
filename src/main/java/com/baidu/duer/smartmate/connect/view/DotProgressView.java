/*
 * Draws a row of dots with one dot highlighted at a time, and a timer moves the highlight along.
 * initialize reads sizes and timing from attributes and precomputes one color array per dot and
 * the content size. onMeasure uses that size for wrap_content, onSizeChanged records the padded
 * drawing area, and onDraw paints the frame at currentIndex centered in that area. startAnimation
 * schedules a Timer task that advances currentIndex and asks for a redraw; stopAnimation cancels
 * it and returns to the first frame.
 */
package com.baidu.duer.smartmate.connect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DotProgressView extends View {

    private static final String TAG = "DotProgressView";

    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private float strokeWidth;

    /**
     * The dot radius minus the stroke width, so the outline ring sits inside each filled dot.
     */
    private float innerRadius;
    private float dotRadius;
    private float dotSpacing;

    private int dotCount;

    private RectF bounds = new RectF();

    private float contentWidth;
    private float contentHeight;

    private boolean animating = false;

    private long delayMillis;
    private long periodMillis;

    /**
     * Frame i highlights dot i; the frames are built once in initialize, so dotCount stays fixed
     * after construction.
     */
    private List<int[]> colorFrames = new ArrayList<>();
    /**
     * Written by the timer thread and read in onDraw on the UI thread.
     */
    private int currentIndex = 0;
    private Timer timer;

    private Context context;

    public DotProgressView(Context context) {
        super(context);

        initialize(context, null, 0, 0);
    }

    public DotProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style resource, with 0 as the style attribute.
        initialize(context, attrs, 0, defStyle);
    }

    public DotProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        // Defaults are 3 dots of radius 3 dp, 3 dp apart, stepping every 300 ms with no delay and
        // no outline; the attributes read below can override each one.
        this.dotCount = 3;

        dotRadius = DisplayUtils.dpToPx(this.context, 3);
        dotSpacing = DisplayUtils.dpToPx(this.context, 3);
        delayMillis = 0;
        periodMillis = 300;
        strokeWidth = DisplayUtils.dpToPx(this.context, 0);

        TypedArray styled = context.obtainStyledAttributes(
                attrs, R.styleable.DotProgressView, defStyleAttr, defStyleRes);

        // Styleable entries are read by index: 3 is the dot count, 4 the delay, 5 the period, 0
        // the radius, 1 the spacing and 2 the stroke width.
        dotCount = styled.getInteger(3, dotCount);
        delayMillis = styled.getInteger(4, (int) delayMillis);
        periodMillis = styled.getInteger(5, (int) periodMillis);
        dotRadius = styled.getDimensionPixelSize(0, (int) dotRadius);
        dotSpacing = styled.getDimensionPixelSize(1, (int) dotSpacing);
        strokeWidth = styled.getDimensionPixelSize(2, (int) strokeWidth);

        // TypedArray instances are pooled, so this one goes back as soon as it has been read.
        styled.recycle();

        // one frame per dot: the highlighted dot is white, the others gray
        colorFrames.clear();
        for (int i = 0; i < dotCount; i ++) {
            int[] colors = new int[dotCount];
            for (int j = 0; j < dotCount; j ++) {
                if (j == i) {
                    colors[j] = Color.WHITE;
                } else {
                    colors[j] = this.context.getResources().getColor(R.color._999999);
                }
            }
            colorFrames.add(colors);
        }

        innerRadius = dotRadius - strokeWidth;
        // Width covers every dot's diameter plus the gaps between dots: 3 dots of radius 3 with
        // spacing 3 give 3·6 + 2·3 = 24, and the height is 6.
        contentWidth = dotCount * dotRadius * 2 + (dotCount - 1) * dotSpacing;
        contentHeight = dotRadius * 2;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int desiredWidth = (int) contentWidth;
        int desiredHeight = (int) contentHeight;

        // Only wrap_content dimensions take the content size; any other dimension keeps the size
        // from super.onMeasure, and when neither is wrap_content that result stands as is.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(desiredWidth, desiredHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(desiredWidth, height);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, desiredHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Cached here so that onDraw doesn't rebuild the rectangle on every frame.
        bounds.set(computeBounds());
    }

    private RectF computeBounds() {
        // The bounds are the view inside its padding; onDraw uses only their width and height to
        // center the row.
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getPaddingLeft() + availableWidth;
        float bottom = getPaddingTop() + availableHeight;

        return new RectF(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // x is the center of the first dot, half the content width left of the middle plus one
        // radius. With width 24, radius 3 and spacing 3, x = 12 − 12 + 3 = 3, giving centers 3, 12 and 21.
        float x = bounds.width() / 2 - contentWidth / 2 + dotRadius;
        float y = bounds.height() / 2;

        int[] colors = colorFrames.get(currentIndex);
        if (colors == null) {
            return;
        }

        for (int i = 0; i < dotCount; i ++) {
            canvas.save();
            fillPaint.setColor(colors[i]);
            // Each dot is drawn around its own center: dot i sits 2·radius + spacing to the right
            // of dot i−1, and save/restore resets the canvas for the next dot.
            canvas.translate(x + dotRadius * 2 * i + dotSpacing * i, y);
            canvas.drawCircle(0, 0, dotRadius, fillPaint);
            // The white outline from strokePaint is drawn over the fill at the inner radius.
            canvas.drawCircle(0, 0, innerRadius, strokePaint);
            canvas.restore();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = true;

        // Makes a new Timer on every call, so callers check isAnimating first, as
        // ConnectHeader.showProgress does, to avoid running two.
        timer = new Timer();
        timer.scheduleAtFixedRate(new AnimationTask(), delayMillis, periodMillis);
    }

    public void stopAnimation() {
        animating = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Resetting to frame 0 and redrawing leaves the first dot highlighted while stopped.
        currentIndex = 0;
        postInvalidate();
    }

    private class AnimationTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, hence postInvalidate rather than invalidate;
            // with 3 dots the index cycles 0, 1, 2, 0.
            currentIndex = (currentIndex + 1) % dotCount;

            postInvalidate();
        }
    }

}
