/*
 * Wraps a FrameAnimator and relays its first-frame and end-of-animation events to an optional
 * PlaybackListener; load must be called before start, because start does nothing until frames and
 * a view are set.
 */
package com.baidu.duer.smartmate.main.support;

import android.widget.ImageView;

public class AnimatorController implements FrameAnimator.FrameListener {

    public PlaybackListener listener;
    private FrameAnimator animator;

    public AnimatorController(PlaybackListener listener) {
        this.listener = listener;
        this.animator = new FrameAnimator(this);
    }

    public void load(int resId, ImageView imageView) {
        if (null == animator) {
            return;
        }
        animator.loadFrames(resId, imageView);
    }

    public void start() {
        if (null == animator) {
            return;
        }
        animator.start();
    }

    /**
     * Only removes the image from the view given to the last load; the pending frame step then
     * stops on its own, because the view no longer shows that frame's drawable.
     */
    public void clear() {
        if (null == animator) {
            return;
        }
        animator.imageView.setImageDrawable(null);
    }

    @Override
    public void onFirstFrame() {
        if (null != listener) {
            listener.onFirstFrame();
        }
    }

    @Override
    public void onAnimationEnd() {
        if (null != listener) {
            listener.onAnimationEnd();
        }
    }

    public interface PlaybackListener {
        void onFirstFrame();
        void onAnimationEnd();
    }

}
