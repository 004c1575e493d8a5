package com.baidu.duer.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * <p>
 * This class hides and shows the system navigation and status bars, using an implementation
 * chosen by the running API level. The decorations are hidden according to the mode:
 * </p>
 * <ul>
 *     <li>
 *         <b>{@link #MODE_LOW_PROFILE}</b>: The system bars are dimmed or hidden, depending on
 *         the API level.
 *     </li>
 *     <li>
 *         <b>{@link #MODE_HIDE_NAV}</b>: Like MODE_LOW_PROFILE, and the navigation bar is hidden
 *         as well.
 *     </li>
 *     <li>
 *         <b>{@link #MODE_IMMERSIVE}</b>: Like MODE_HIDE_NAV; on KitKat or later the immersive
 *         flags are used when hiding, sticky when {@link #FLAG_IMMERSIVE} is passed to the
 *         constructor.
 *     </li>
 * </ul>
 */
public final class FullScreenHelper {
    private static final String TAG = "a";

    // Decoration hiding modes.
    public static final int MODE_NONE = 0;
    /**
     * Modes are ordered. Implementations compare them with < and >=, so a higher mode includes
     * everything a lower one does.
     */
    public static final int MODE_LOW_PROFILE = 1;
    public static final int MODE_HIDE_NAV = 2;
    public static final int MODE_IMMERSIVE = 3;

    /**
     * Flags passed to the constructor. FLAG_HIDE_NAV lets the window lay out over the whole
     * screen on the oldest devices; FLAG_IMMERSIVE selects sticky immersive mode.
     */
    public static final int FLAG_HIDE_NAV = 1;
    public static final int FLAG_IMMERSIVE = 2;

    /**
     * Chosen once at construction, newest API level first, so each device gets the most specific
     * subclass.
     */
    private final BaseImpl impl;

    /**
     * Bound to the main looper, so delayed hides run on the UI thread whichever thread schedules
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new HideTask();

    public FullScreenHelper(final Activity activity, final int mode, final int flags) {
        this(activity, mode, flags, null);
    }

    public FullScreenHelper(final Activity activity, final int mode, final int flags, final VisibilityListener visibilityListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            impl = new KitKatImpl(activity, mode, flags, visibilityListener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            impl = new JellyBeanImpl(activity, mode, flags, visibilityListener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new IceCreamSandwichImpl(activity, mode, flags, visibilityListener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new HoneycombImpl(activity, mode, flags, visibilityListener);
        } else {
            impl = new LegacyImpl(activity, mode, flags, visibilityListener);
        }
    }

    /**
     * Returns whether the system navigation and status bars are visible.
     *
     * @return true if the system navigation and status bars are visible.
     */
    public boolean isVisible() {
        return impl.isVisible();
    }

    /**
     * Show system decorations.
     * Use {@link #hide()} to hide.
     */
    public void show() {
        // Cancelling first stops an earlier hideDelayed from hiding the bars right after they are
        // shown.
        cancelHide();
        impl.showSystemUi();
    }

    /**
     * Hide the system decorations.
     * Use {@link #show()} to show.
     */
    public void hide() {
        cancelHide();
        impl.hideSystemUi();
    }

    /**
     * Delay to hide the system decorations.
     *
     * @param delayMills millisecond before hiding the decorations.
     */
    public void hideDelayed(final long delayMills) {
        // At most one delayed hide is pending; each new call restarts the delay.
        cancelHide();
        handler.postDelayed(hideTask, delayMills);
    }

    /**
     * Toggles the visibility of the system decorations depending on whether they are currently
     * visible.
     */
    public void toggle() {
        // Unlike show() and hide(), this leaves any pending delayed hide in place.
        if (impl.isVisible()) {
            impl.hideSystemUi();
        } else {
            impl.showSystemUi();
        }
    }

    /**
     * Cancel any pending hide actions.
     */
    private void cancelHide() {
        handler.removeCallbacks(hideTask);
    }

    public interface VisibilityListener {

        /**
         * Called when the visibility of the system bars changes.
         */
        void onVisibilityChanged(boolean visible);
    }

    /**
     * 延迟隐藏状态栏，运行在主线程中.
     */
    private class HideTask implements Runnable {

        @Override
        public void run() {
            hide();
        }
    }

    static abstract class BaseImpl {
        final Activity activity;
        final int mode;
        final int flags;
        final VisibilityListener listener;

        /**
         * Starts true and changes only through dispatchVisibility.
         */
        boolean visible = true;

        BaseImpl(final Activity activity, final int mode, final int flags, final VisibilityListener visibilityListener) {
            this.activity = activity;
            this.mode = mode;
            this.flags = flags;
            this.listener = visibilityListener;
        }

        abstract void showSystemUi();

        abstract void hideSystemUi();

        boolean isVisible() {
            return visible;
        }

        /**
         * The listener is called on every dispatch, even when the state has not changed.
         */
        void dispatchVisibility(final boolean visible) {
            this.visible = visible;
            if (null != listener) {
                listener.onVisibilityChanged(this.visible);
            }
        }
    }

    /**
     * Before Honeycomb only the window fullscreen flag is toggled, and visibility is reported
     * directly rather than through a system callback.
     */
    static class LegacyImpl extends BaseImpl {

        LegacyImpl(final Activity activity, final int mode, final int flags, final VisibilityListener visibilityListener) {
            super(activity, mode, flags, visibilityListener);
            // Applied once at construction, so the window lays out over the whole screen.
            if ((flags & FLAG_HIDE_NAV) != 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }

        @Override
        void showSystemUi() {
            // MODE_NONE leaves both the window and the stored visibility untouched.
            if (mode > MODE_NONE) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dispatchVisibility(true);
            }
        }

        @Override
        void hideSystemUi() {
            if (mode > MODE_NONE) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dispatchVisibility(false);
            }
        }
    }
}
