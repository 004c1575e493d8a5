/*
 * Draws song lyrics centered on the current line, with earlier lines above and later lines below
 * in a dimmer color, and advances through them with animators. start, pause, seekLrc and reset
 * change shared state (currentIndex, currentTime, pausedTime, playing), while onDraw decides when
 * to begin the next line. When playing and currentTime equals the line's start or the paused time,
 * drawHighlightLine starts a linear animator for the line's remaining duration. When that animator
 * ends it moves to the next line and starts a short scroll that slides every line up by one slot.
 * setLrc is expected before start, since drawing indexes into the line list.
 */
package com.baidu.duer.view.lrc;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.baidu.duer.smartmate.R;

import java.util.ArrayList;
import java.util.List;

public class LrcView extends View {

    private static final boolean DEBUG = false;

    /**
     * Owned by the view: setLrc copies entries into it and never keeps the caller's list.
     */
    private ArrayList<LrcLine> lines = new ArrayList<>();
    private Paint paint;
    private LinearGradient gradient;

    private int textSize;
    private int lineHeight;
    private int lineSpacing;
    private int contentWidth;
    private int contentHeight;
    /**
     * Integer.MAX_VALUE means only the content height limits how many neighbour lines are drawn.
     */
    private int maxDrawLines;
    private int currentColor, normalColor;

    /**
     * Playback positions in milliseconds; when currentTime equals pausedTime, the next draw
     * resumes the current line from that position rather than from its start.
     */
    private long currentTime, pausedTime;
    private int currentIndex;
    /**
     * Fraction of the current line already played, normally 0 to 1; it only slides overlong
     * highlighted text sideways.
     */
    private float highlightProgress;
    /**
     * Pixel shift added to every line's baseline while a scroll runs, counting down from one line
     * slot to zero.
     */
    private int scrollOffset;
    private boolean playing = false;

    private ValueAnimator lineAnimator, scrollAnimator;
    private Runnable lineStartTask;
    private LrcInterpolator interpolator;

    private static final int DEFAULE_LINE_SPACING_DP = 9;
    /**
     * 1 draws only the current line, 2 adds just the line above it, and any other value draws both
     * sides.
     */
    private int drawLineCount = 3;


    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        normalColor = getResources().getColor(R.color._aeaeb3);
        currentColor = getResources().getColor(R.color._282832);

        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Rounded up so a line slot never clips glyphs; with spacing, it sets each row's vertical
        // pitch.
        lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        lineSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULE_LINE_SPACING_DP, getResources().getDisplayMetrics());

        maxDrawLines = Integer.MAX_VALUE;

        interpolator = new DefaultLrcInterpolator();
    }

    /**
     * 歌词
     *
     * @param lines
     */
    public void setLrc(List<LrcLine> lines) {
        reset();
        this.lines.clear();
        if (lines == null || lines.isEmpty()) {
            // A single placeholder line with zero start and end times keeps onDraw and start from
            // indexing an empty list.
            LrcLine line = new LrcLine("无歌词，请欣赏", 0l, 0l);
            this.lines.add(line);
        } else {
            this.lines.addAll(lines);
        }

        invalidate();
    }

    public void setInterpolator(LrcInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        if (currentIndex < 0 || currentIndex >= lines.size()) {
            return;
        }

        // If the current line lies ahead of the position, drawing waits until its start time
        // arrives.
        if (lines.get(currentIndex).startTime > currentTime) {
            removeCallbacks(lineStartTask);
            lineStartTask = new Runnable() {
                @Override
                public void run() {
                    // Setting currentTime to the start makes the next draw see currentTime ==
                    // startTime and begin the line animation.
                    currentTime = lines.get(currentIndex).startTime;
                    invalidate();
                }
            };
            postDelayed(lineStartTask, lines.get(currentIndex).startTime - currentTime);
        } else {
            // The line has started or is being resumed, so a redraw lets drawHighlightLine start
            // the animation.
            invalidate();
        }
    }

    public void pause() {
        // Example: a line starting at 10000 ms has currentTime 10001; after 2500 ms of animation
        // the paused time is 10001 - 1 + 2500 = 12500.
        long time = currentTime;
        // While a line animates, currentTime holds its start plus one, so add the played time.
        if (lineAnimator != null && lineAnimator.isRunning()) {
            time = currentTime - 1 + lineAnimator.getCurrentPlayTime();
        }
        pause(time);
    }

    public void pause(long currentTime) {
        removeCallbacks(lineStartTask);
        if (lineAnimator != null && lineAnimator.isRunning()) {
            // Listeners are removed before cancel because a cancelled ValueAnimator still calls
            // onAnimationEnd, which would otherwise advance to the next line.
            lineAnimator.removeAllUpdateListeners();
            lineAnimator.removeAllListeners();
            lineAnimator.cancel();
        }
        playing = false;
        this.currentTime = currentTime;
        pausedTime = currentTime;

        if (currentIndex < 0 || currentIndex >= lines.size()) {
            return;
        }

        // The position still falls inside the current line, so the index stays.
        if (currentTime >= lines.get(currentIndex).startTime && currentTime < lines.get(currentIndex).endTime) {
            return;
        }

        // Otherwise the first line containing the position becomes current; if none does, the
        // index is left unchanged.
        for (int i = 0; i < lines.size(); ++i) {
            LrcLine line = lines.get(i);
            if (line.startTime <= currentTime && line.endTime > currentTime) {
                currentIndex = i;
                break;
            }
        }
    }

    public void seekLrcToTime(long time){
        if (lines == null || lines.size() == 0){
            return;
        }

        // Seeks 4000 ms ahead of the given time.
        long seekTime = time + 4000;
        for (int i = 0; i < lines.size(); i++) {
            LrcLine line1 = lines.get(i);
            LrcLine line2 = i + 1 == lines.size() ? null : lines.get(i + 1);

            // Picks the first line whose start is at or before the target and whose following line
            // ends after it; the last line needs a start strictly before the target.
            if((seekTime >= line1.startTime && line2 != null && seekTime < line2.endTime)
                    || (seekTime > line1.startTime && line2 == null)){
                seekLrc(i);
                return;
            }
        }
    }

    public void seekLrc(int index) {
        if (lines == null || index < 0 || index >= lines.size()) {
            return;
        }
        currentIndex = index;
        if (!playing) {
            // When paused, resuming starts the chosen line from its beginning, because currentTime
            // equals pausedTime and the base progress is 0.
            currentTime = lines.get(index).startTime;
            pausedTime = currentTime;
        }
        invalidate();
    }

    public void reset() {
        // pause(0) cancels the animator and sets both times to 0.
        pause(0);
        currentIndex = 0;
        highlightProgress = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size, the view falls back to the screen size, capped by the parent's
        // AT_MOST limit.
        if (widthMode != MeasureSpec.EXACTLY) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(screenWidth, widthSize);
            } else {
                widthSize = screenWidth;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(screenHeight, heightSize);
            } else {
                heightSize = screenHeight;
            }
        }
        setMeasuredDimension(widthSize, heightSize);

        // The drawing methods lay out text within this padding-free content area.
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // 画高亮行在中间
        drawHighlightLine(canvas, lines.get(currentIndex));
        if (drawLineCount == 1) {
            return;
        }
        // 画普通行
        int normalCount = Math.min(maxDrawLines, (int) (((float) contentHeight - lineHeight) / 2 / (lineHeight + lineSpacing)));
        for (int i = 1; i <= normalCount; i++) {
            if (currentIndex - i >= 0) {
                drawLine(canvas, -i, lines.get(currentIndex - i));
            }
            // Returns after the first line above, so count 2 shows only one neighbour.
            if (drawLineCount == 2) {
                return;
            }
            if (currentIndex + i < lines.size()) {
                drawLine(canvas, i, lines.get(currentIndex + i));
            }
        }
    }

    public void setDrawLrcCount(int count) {
        drawLineCount = count;
        postInvalidate();
    }

    private void drawHighlightLine(Canvas canvas, LrcLine line) {
        String text = line.text;

        int textWidth = (int) paint.measureText(text);
        int highlightLength = 0;
        // Only text wider than the view scrolls: with width 200 and text 400, it starts moving at
        // progress 0.25; at 0.75 the shift is 400 * 0.5 = 200, capped at 400 - 200 so the text end
        // stops at the right edge.
        if (textWidth > contentWidth) {
            if (highlightProgress > (float) contentWidth / 2 / textWidth) {
                highlightLength = (int) (textWidth * (highlightProgress - contentWidth / 2f / textWidth));
                highlightLength = Math.min(highlightLength, textWidth - contentWidth);
            }
        }
        int x = (int) (getPaddingLeft() + contentWidth / 2f - textWidth / 2f);
        float y = getPaddingTop() + contentHeight / 2f + lineHeight / 2f;
        // Centred text wider than the content would start left of the padding, so it is pinned to
        // the left edge and shifted by highlightLength instead.
        x = Math.max(x, getPaddingLeft());

        int flag = Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // The layer clips the highlighted text to the content rectangle, so shifted text never
        // spills into the padding.
        int layer = canvas.saveLayer(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight, paint, flag);

        paint.setColor(currentColor);
        canvas.drawText(text, x - highlightLength, y + scrollOffset, paint);

        paint.setShader(null);
        canvas.restoreToCount(layer);

        // 新的一行高亮
        if (playing && (currentTime == line.startTime || currentTime == pausedTime)) {
            // Resuming plays only the rest of the line: paused at 12500 in a 10000–20000 line
            // gives 7500 ms.
            long duration = line.endTime - (currentTime == pausedTime ? currentTime : line.startTime);
            animateLine(duration);
            // Bumping the time breaks both equalities, so redraws caused by the animator's own
            // updates do not start another animation.
            currentTime += 1;
        }
    }

    private void drawLine(Canvas canvas, int offset, LrcLine line) {
        paint.setColor(normalColor);
        String text = line.text;
        int textWidth = (int) paint.measureText(text);
        if (textWidth > contentWidth) {
            // Cuts overflow by average glyph width: 400 px over 20 characters is 20 px each, so
            // 200 px keeps 10 characters.
            int length = (int) (((float) contentWidth) / (textWidth * 1f / text.length()));
            text = text.substring(0, length);
            textWidth = contentWidth;
        }
        // Negative offsets place lines above the centre, positive ones below, one row of line
        // height plus spacing apart.
        int offsetY = offset * lineHeight + offset * lineSpacing;
        float y = contentHeight / 2f + lineHeight / 2f + getPaddingTop() + offsetY;
        float x = getPaddingLeft() + contentWidth / 2f - textWidth / 2f;
        canvas.drawText(text, x, y + scrollOffset, paint);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateLine(long duration) {
        // A negative duration happens when the resume point lies past the line's end; nothing
        // animates then.
        if (duration < 0) {
            return;
        }
        lineAnimator = ValueAnimator.ofInt(0, 100);
        lineAnimator.setDuration(duration);
        lineAnimator.setInterpolator(new LinearInterpolator());

        lineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Leaves currentTime at the finished line's end, so a following line starting at
                // that exact time begins on the next draw.
                currentTime = lines.get(currentIndex).endTime;
                currentIndex += 1;
                if (currentIndex > lines.size() - 1) {
                    // Clamped at the final line, where playback stops.
                    currentIndex = lines.size() - 1;
                    playing = false;
                } else {
                    highlightProgress = 0;
                    // The new current line is drawn one row lower and slides up into the centre.
                    startScrollAnimation();
                }
                // scroll animation可以已经执行完毕，也可以还执行已执行行被调用，因此invalidate可能被两回调用，所以需要判断一下，避免重复调用
                if (scrollAnimator != null && !scrollAnimator.isRunning()) {
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Resumes highlight progress from the paused point: 12500 in a 10000–20000 line gives base
        // 0.25, so at 40% the progress is 0.25 + 0.75 * 0.4 = 0.55.
        float newBase = 0;
        if (currentTime == pausedTime) {
            LrcLine line = lines.get(currentIndex);
            newBase = 1f * (pausedTime - line.startTime) / (line.endTime - line.startTime);
        }

        final float base = newBase;
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (interpolator != null) {
                    int percent = (Integer) animation.getAnimatedValue();
                    // With no interpolator, the progress is left as it was, but the view still
                    // redraws.
                    highlightProgress = interpolator.interpolate(lines.get(currentIndex), base + (1 - base) * (percent / 100f));
                }
                invalidate();
            }
        });

        lineAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startScrollAnimation() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Font metrics are read again here, giving the same row height that init computed for the
        // current text size.
        scrollAnimator = ValueAnimator.ofInt(lineHeight + lineSpacing, 0);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Integer) animation.getAnimatedValue();
                // 并行时scrollAnimation可能会比lineAnimation快，执行invalidate
                if (lineAnimator != null && !lineAnimator.isRunning()) {
                    invalidate();
                }
            }
        });
        scrollAnimator.start();
    }
}
