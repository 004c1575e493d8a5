/*
 * SwipeRefreshLayout that also acts as a nested-scrolling child, delegating each
 * NestedScrollingChild method to a NestedScrollingChildHelper. Its intercept handler tracks one
 * pointer's Y and counts a drag once the move passes the touch slop. Each dragged step is offered
 * to a nested scrolling parent first; when the parent takes part, the event is not intercepted,
 * and otherwise SwipeRefreshLayout decides as usual. State set on DOWN is cleared on UP or CANCEL.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * desc   : 只能竖直滚动的SwipeRefreshLayout
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout implements NestedScrollingChild {

    private static final int INVALID_POINTER_ID = -1;

    private int activePointerId = INVALID_POINTER_ID;
    private int touchSlop;
    private float lastMotionY;
    /**
     * Output arrays reused by each nested dispatch; index 1 holds the vertical value.
     */
    private final int[] parentScrollConsumed = new int[2];
    private final int[] parentOffsetInWindow = new int[2];
    private boolean isBeingDragged = false;
    private NestedScrollingChildHelper childHelper;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
        // Touch slop in pixels for this display. Until a drag starts it is compared against the
        // total move since DOWN, so a run of small steps starts a drag too.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                float y = getMotionEventY(ev, activePointerId);
                // -1 is the lookup's not-found value, so the gesture is not intercepted.
                if (y == -1) {
                    return false;
                }
                lastMotionY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                super.onInterceptTouchEvent(ev);
                // Cleared after super sees the DOWN, so every gesture starts undragged.
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER_ID) {
                    return false;
                }
                float tmpY = getMotionEventY(ev, activePointerId);
                if (tmpY == -1) {
                    return false;
                }

                // Positive when the finger moves up: going from lastMotionY 100 to 90 gives dy 10.
                int dy = (int) (lastMotionY - tmpY);
                if (isBeingDragged || Math.abs(dy) >= touchSlop) lastMotionY = tmpY;

                // Example with touchSlop 8: a step of dy 10 starts the drag and moves lastMotionY
                // to 90, while a step of 5 leaves both unchanged.
                if (Math.abs(dy) >= touchSlop) {
                    isBeingDragged = true;
                }
                // The parent hears only from moves after the drag has started, and the call
                // returns true only when the parent consumed part of the step.
                if (isBeingDragged && dispatchNestedPreScroll(0, dy, parentScrollConsumed, parentOffsetInWindow)) {
                    // Subtracting the window shift keeps lastMotionY and the event in this view's
                    // coordinates after the parent moved it.
                    lastMotionY -= parentOffsetInWindow[1];
                    // Example: dy 10 with the parent taking 4 leaves 6, which is passed on as
                    // unconsumed vertical scroll.
                    dy -= parentScrollConsumed[1];
                    ev.offsetLocation(0, parentOffsetInWindow[1]);
                    // parentScrollConsumed serves as the offset-in-window output here, so
                    // afterwards its index 1 holds the window shift from this dispatch.
                    if (dispatchNestedScroll(0, 0, 0, dy, parentScrollConsumed)) {
                        lastMotionY -= parentScrollConsumed[1];
                        ev.offsetLocation(0, parentScrollConsumed[1]);
                    }
                    // Not intercepting lets the child keep receiving the gesture while the parent
                    // scrolls.
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                activePointerId = INVALID_POINTER_ID;
                isBeingDragged = false;
                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    private NestedScrollingChildHelper getChildHelper() {
        // Built on first use because setNestedScrollingEnabled may run from the superclass
        // constructor before this class's fields are set. Having no initializer, the field keeps a
        // helper made at that time.
        if (childHelper == null) {
            childHelper = new NestedScrollingChildHelper(this);
        }
        return childHelper;
    }

}
