/*
 * ViewPager whose swipe paging stays off until setScrollable(true), because scrollable starts
 * false. On every dispatch, intercept and touch pass, it asks the optional nested parent not to
 * intercept, so that parent cannot take over a gesture that started here.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class NoScrollViewPager extends ViewPager {
    private boolean scrollable;
    private ViewGroup nestedParent;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public void setNestedParent(ViewGroup parent){
        this.nestedParent = parent;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated for each event because a ViewGroup clears this request when a new gesture
        // begins.
        if (nestedParent!= null){
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 已经禁止设置嵌套滑动，这里再禁止一次
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (nestedParent != null){
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }

        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (nestedParent!= null){
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        // When paging is off, moves are consumed without scrolling, while down, up and other
        // actions still reach ViewPager.
        if (!scrollable && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
