/*
 * Places a VerticalSwipeRefreshLayout inside a parent that accepts nested scrolling and adds up
 * the dy of every nested pre-scroll. It then feeds the layout's onInterceptTouchEvent a down event
 * and four upward moves, each half the touch slop. The test passes once the parent has received a
 * positive dy.
 */
package com.baidu.duer.smartmate.base.view;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticalSwipeRefreshLayoutTest {

    /** A slow drag, each step under the touch slop, reaches the nested parent once it passes the slop in all. */
    @Test
    public void slowDragReachesTheNestedParent() {
        Context context = RuntimeEnvironment.getApplication();
        final int[] preScrolled = {0};
        // Accepting every nested scroll start makes the parent receive onNestedPreScroll calls.
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                preScrolled[0] += dy;
            }
        };
        VerticalSwipeRefreshLayout layout = new VerticalSwipeRefreshLayout(context);
        layout.addView(new View(context));
        parent.addView(layout);
        // For example, with a slop of 8 px each step is 4 px. The total is 8 px after two moves
        // and passes the slop at 12 px on the third.
        int step = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        for (int i = 1; i <= 4; i++) {
            // Each move is further up than the last, so dy is positive and preScrolled grows once
            // scrolling starts.
            layout.onInterceptTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 0, 500 - step * i, 0));
        }
        assertTrue(preScrolled[0] > 0);
    }
}
