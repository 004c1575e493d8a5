/*
 * Dims an ImageView's image while it is pressed or disabled by switching its image alpha between a
 * reduced value and full opacity. setEnabled sets the alpha for the disabled state, and
 * onTouchEvent changes it on press and release.
 */
package com.baidu.duer.smartmate.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {
    /**
     * One alpha value serves both the pressed and the disabled look; setImageAlpha takes 0–255.
     */
    private final static int PRESSED_ALPHA = 100;
    private final static int FULL_ALPHA = 255;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setImageAlpha(enabled ? FULL_ALPHA : PRESSED_ALPHA);
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        // Alpha changes only when the base class handled the touch, so ignored events leave the
        // image as it is.
        if (ret) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The enabled check on release keeps a disabled view dimmed instead of restoring
                // it to full opacity.
                if (isEnabled() && isClickable()) {
                    setImageAlpha(PRESSED_ALPHA);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // CANCEL is treated like UP, so a touch that slides off the view does not leave it
                // dimmed.
                if (isEnabled() && isClickable()) {
                    setImageAlpha(FULL_ALPHA);
                }
            }
        }
        return ret;
    }
}
