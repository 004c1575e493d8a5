/*
 * Image view that draws its drawable cropped to a circle over a soft shadow. It can add a ring
 * that fills clockwise from twelve o'clock as progress goes from 0 to 100. Changes to the image,
 * padding, size or border all go through updateLayout. That method rebuilds the bitmap shader, the
 * outer, inner and progress bounds, and the shadow bitmap, and onDraw paints from these stored
 * values. The circle's size comes from the size passed to the public constructor, not from the
 * measured view, and padding shifts its position. The scale type is fixed to MATRIX because the
 * shader matrix does the scaling; any other scale type, or turning on adjustViewBounds, throws.
 */
package com.baidu.duer.smartmate.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.baidu.duer.smartmate.R;

public class CircleImageProgressView extends AppCompatImageView {

    private static final ScaleType SCALE_TYPE = ScaleType.MATRIX;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * A ColorDrawable reports no intrinsic size, so it is drawn into a 2x2 bitmap that the shader
     * then stretches over the circle.
     */
    private static final int COLOR_DRAWABLE_SIZE = 2;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    /**
     * innerBounds holds the image circle, outerBounds the whole circle including the ring, and
     * progressBounds the square that the arc follows along the ring's stroke centre.
     */
    private final RectF innerBounds = new RectF();
    private final RectF outerBounds = new RectF();
    private final RectF progressBounds = new RectF();
    private int progress = 0;

    /**
     * Circle size including the ring on both sides, set only by the public constructor. The
     * attribute constructors leave it at 0.
     */
    private int desiredWidth;
    private int desiredHeight;

    private Bitmap sourceBitmap;

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();

    private int borderColor = 0;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private int fillColor = DEFAULT_FILL_COLOR;
    /**
     * The shadow bitmap is this many pixels wider and taller than the outer circle, leaving 10px
     * on each side for the blur.
     */
    private int shadowPadding = 20;
    private Context context;

    private boolean borderOverlay;
    private boolean disableCircularTransformation;

    private BitmapShader shader;

    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap shadowBitmap;

    private float borderRadius;
    private float fillRadius;

    private ColorFilter colorFilter;

    /**
     * updateLayout calls made before setup has run only set setupPending. setup then runs the
     * deferred update once.
     */
    private boolean ready;
    private boolean setupPending;

    /**
     * Each dimension grows by the ring on both sides. For example, width 100 with border 4 gives a
     * desired width of 108.
     */
    public CircleImageProgressView(Context context, int width, int height, int borderWidth) {
        super(context);
        this.context = context;
        this.desiredWidth = width + 2 * borderWidth;
        this.desiredHeight = height + 2 * borderWidth;
        this.borderWidth = borderWidth;
        setup();
    }

    private CircleImageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CircleImageProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Reads border width, border colour, overlay and fill colour from the CircleImageView
        // styleable by index. The desired size stays 0 in this path.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        borderWidth = typedArray.getDimensionPixelSize(2, DEFAULT_BORDER_WIDTH);
        borderColor = typedArray.getColor(3, Color.GRAY);
        borderOverlay = typedArray.getBoolean(4, DEFAULT_BORDER_OVERLAY);

        fillColor = typedArray.getColor(5, DEFAULT_FILL_COLOR);

        typedArray.recycle();

        setup();
    }

    private void setup() {
        super.setScaleType(SCALE_TYPE);
        ready = true;

        if (setupPending) {
            updateLayout();
            setupPending = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    /**
     * MATRIX is accepted without effect, since it is already set. Any other value throws.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void startRotate() {
        // Does not restart the animation if one is already attached. The linear interpolator gives
        // a constant rotation speed.
        if (getAnimation() == null) {
            Animation rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.du_img_animation);
            rotationAnimation.setInterpolator(new LinearInterpolator());
            startAnimation(rotationAnimation);
        }
    }

    public void stopRotate() {
        if (getAnimation() != null) {
            clearAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both bitmaps exist only after updateLayout has run with a non-null image and a non-zero
        // view size. Until then nothing is drawn.
        if (sourceBitmap == null || shadowBitmap == null) {
            return;
        }
        // draw shadow
        canvas.drawBitmap(shadowBitmap,
                outerBounds.centerX() - (outerBounds.width() + shadowPadding) / 2,
                outerBounds.centerY() - (outerBounds.height() + shadowPadding) / 2, null);

        // Draw circular image
        canvas.drawCircle(innerBounds.centerX(), innerBounds.centerY(), fillRadius, imagePaint);

        // Draw progress
        if (borderWidth > 0) {
            // The ring background is white at alpha 153 of 255. The blue progress arc is drawn
            // over it along the same radius.
            borderPaint.setColor(Color.WHITE);
            borderPaint.setAlpha(153);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(outerBounds.centerX(), outerBounds.centerY(), borderRadius, borderPaint);

            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(getResources().getColor(R.color.baidu_blue));
            // The sweep uses integer arithmetic: progress 37 gives 360*37/100 = 133 degrees,
            // starting at -90, which is twelve o'clock.
            canvas.drawArc(progressBounds, -90, 360 * progress / 100, false, borderPaint);
        }
    }

    public Bitmap generateShadowBitmap() {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(153);
        paint.setShadowLayer(14.0f, 0, 0, 0xFF9F9E9E);

        // A 41px outer circle gives a 61px square bitmap. The disc is centred at 30.5 with radius
        // 20.5 and carries a grey 14px shadow.
        Bitmap bitmap = Bitmap.createBitmap((int) outerBounds.width() + shadowPadding, (int) outerBounds.height() + shadowPadding, BITMAP_CONFIG);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle((outerBounds.width()+shadowPadding) / 2.0f, (outerBounds.width()+shadowPadding) / 2.0f, (outerBounds.width()) / 2.0f, paint);

        return bitmap;
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored rather than clamped, so the previous progress stays.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // updateLayout skips a 0x0 view, so the first non-zero size here triggers the first full
        // layout.
        updateLayout();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding moves the circle's left and top edges, so the bounds must be recomputed.
        super.setPadding(left, top, right, bottom);
        updateLayout();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateLayout();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    @Deprecated
    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    @Deprecated
    public int getFillColor() {
        return fillColor;
    }

    @Deprecated
    public void setFillColor(@ColorInt int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @Deprecated
    public void setFillColorResource(@ColorRes int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // The ring radius and the image inset both depend on the border width.
        updateLayout();
    }

    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        // Overlay lets the image extend under the ring instead of being inset inside it.
        updateLayout();
    }

    public boolean isDisableCircularTransformation() {
        return disableCircularTransformation;
    }

    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (disableCircularTransformation == this.disableCircularTransformation) {
            return;
        }

        this.disableCircularTransformation = disableCircularTransformation;
        updateSourceBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateSourceBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateSourceBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateSourceBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateSourceBitmap();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is compared by reference. It is stored here and applied to imagePaint, not
        // passed to the superclass.
        if (cf == this.colorFilter) {
            return;
        }

        this.colorFilter = cf;
        updateColorFilter();
        invalidate();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    private void updateColorFilter() {
        // imagePaint would be null if this ran during the superclass constructor, before this
        // class's field initializers have run.
        if (imagePaint == null) {
            return;
        }

        imagePaint.setColorFilter(colorFilter);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is used directly without copying. Any other drawable is
        // rendered into a new bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLOR_DRAWABLE_SIZE, COLOR_DRAWABLE_SIZE, BITMAP_CONFIG);
            } else {
                // A drawable with no positive intrinsic size makes createBitmap throw. That case
                // is caught below and returns null, so nothing is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void updateSourceBitmap() {
        sourceBitmap = getBitmapFromDrawable(getDrawable());
        updateLayout();
    }

    private void updateLayout() {
        if (!ready) {
            setupPending = true;
            return;
        }

        // Exits until the view has a size; onSizeChanged calls this method again later.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no usable image, the view only redraws, and onDraw then paints nothing.
        if (sourceBitmap == null) {
            invalidate();
            return;
        }

        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        outerBounds.set(calculateBounds());

        // The radius is measured to the stroke centre. With a 41px outer circle and border 2, the
        // radius is (41-2)/2 = 19.5, so the stroke covers 18.5 to 20.5 and stays inside the
        // bounds.
        borderRadius = Math.min((outerBounds.height() - borderWidth) / 2.0f, (outerBounds.width() - borderWidth) / 2.0f);
        progressBounds.set(outerBounds.centerX() - borderRadius, outerBounds.centerY() - borderRadius, outerBounds.centerX() + borderRadius, outerBounds.centerY() + borderRadius);

        innerBounds.set(outerBounds);
        // The image shrinks by borderWidth-1 on each side so it overlaps the ring by one pixel. A
        // 41px circle with border 2 becomes 39px, giving fillRadius 19.5.
        if (!borderOverlay && borderWidth > 0) {
            innerBounds.inset(borderWidth - 1.0f, borderWidth - 1.0f);
        }

        fillRadius = Math.min(innerBounds.height() / 2.0f, innerBounds.width() / 2.0f);

        updateColorFilter();
        updateShaderMatrix();
        shadowBitmap = generateShadowBitmap();
        postInvalidate();
    }

    private RectF calculateBounds() {
        // Takes a square of the smaller desired side, centred in the desired box and moved by the
        // padding. A desired size of 50x40 with padding 8 gives a 40px square at (13, 8).
        int availableWidth = desiredWidth;
        int availableHeight = desiredHeight;
        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Centre-crops the image: it scales the bitmap to cover the inner circle and centres the
        // overflow. A 200x100 bitmap in a 40x40 circle scales by 0.4 to 80x40, with dx = -20,
        // trimming 20px from each side.
        if (bitmapWidth * innerBounds.height() > innerBounds.width() * bitmapHeight) {
            scale = innerBounds.height() / bitmapHeight;
            dx = (innerBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = innerBounds.width() / bitmapWidth;
            dy = (innerBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels before the translation to the inner bounds' corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + innerBounds.left, (int) (dy + 0.5f) + innerBounds.top);

        shader.setLocalMatrix(shaderMatrix);
    }

}
