/*
 * Draws a seek bar with a rounded 6-pixel track, matching progress and secondary fills and a
 * bitmap thumb, all inset by half the thumb width so the thumb stays inside the view. The thumb
 * image is decoded and scaled once at construction. Track colours are set on the first onDraw and
 * kept afterwards. Nothing beyond the track is drawn while max is 0.
 */
package com.baidu.duer.smartmate.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.util.ColorUtils;

public class LrcSeekBar extends SeekBar {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint secondaryPaint;
    private Paint thumbPaint;
    private Bitmap thumbBitmap;
    private boolean colorsInitialized = false;

    public LrcSeekBar(Context context) {
        super(context);
        init(context);
    }

    public LrcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LrcSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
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

        Bitmap originBitmap = BitmapFactory.decodeResource(
                getContext().getResources(),
                R.drawable.du_player_volume_cursor);
        Matrix matrix = new Matrix();
        // A factor of 0.6 in both directions shrinks the cursor image to 60% of its size, and
        // halfOfCircle in onDraw is derived from this scaled width.
        matrix.postScale(0.6f, 0.6f);//长和宽放大缩小的比例
        thumbBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // The flag makes the colour parsing happen only on the first draw; later draws reuse the
        // paints.
        if (!colorsInitialized) {
            backgroundPaint.setColor(ColorUtils.parseColorAlphaString("#e9e9ea,255"));
            progressPaint.setColor(ColorUtils.parseColorAlphaString("#282832,255"));
            secondaryPaint.setColor(ColorUtils.parseColorAlphaString("#282832,255"));
            colorsInitialized = true;
        }

        int halfOfCircle = thumbBitmap.getWidth() / 2;

        // The track runs 3 pixels above and below the centre line, not scaled by density, between
        // insets of half the thumb width.
        RectF rectf = new RectF(halfOfCircle,
                getHeight() / 2 - 3,
                getWidth() - halfOfCircle,
                getHeight() / 2 + 3);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectf, 10, 10, backgroundPaint);
        if (getMax() != 0) {

            RectF rectfSec = new RectF(halfOfCircle, getHeight() / 2 - 3,
                    getSecondaryProgress() * (getWidth() - halfOfCircle) / getMax(), getHeight() / 2 + 3);
            canvas.drawRoundRect(rectfSec, 10, 10, secondaryPaint);

            RectF rectfProg = new RectF(halfOfCircle, getHeight() / 2 - 3,
                    getProgress() * (getWidth() - halfOfCircle) / getMax(), getHeight() / 2 + 3);
            canvas.drawRoundRect(rectfProg, 10, 10, progressPaint);

            // The thumb's left edge is placed half a width before the progress point and clamped
            // at both ends: width 300, thumb 30, max 100, progress 50 gives 142, drawn at 127;
            // progress 100 gives 285, and since 300 passes 285 the left edge becomes 270, so the
            // bitmap ends at the right edge.
            int x = getProgress() * (getWidth() - halfOfCircle) / getMax();
            if (x + halfOfCircle > getWidth() - halfOfCircle) {
                x = getWidth() - halfOfCircle * 2;
            } else {
                x = Math.max(x - halfOfCircle, 0);
            }
            int y = getHeight() / 2 - thumbBitmap.getHeight() / 2;
            canvas.drawBitmap(thumbBitmap, x, y, thumbPaint);
        }
    }

}
