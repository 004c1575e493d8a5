/*
 * Unlike flexbox's FlexboxLayoutManager, this stub attaches and lays out every item on each layout
 * pass rather than only the visible ones.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for flexbox 1.x's FlexboxLayoutManager (1.x is not served; 3.x needs androidx): lays the
 * items out in lines along the flex direction, wrapping to a new line when one is full, flex-start
 * justified, and scrolls across the lines.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection = FlexDirection.ROW;
    private int justifyContent = JustifyContent.FLEX_START;
    private int scrollOffset = 0;
    private int contentExtent = 0;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    public void setJustifyContent(int justifyContent) {
        // Stored and returned but never read by onLayoutChildren, so lines always stay flex-start,
        // whereas the library also honours the end, center and space settings.
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    private boolean isColumn() {
        // The reverse directions are laid out like their forward ones here; the library places
        // items from the opposite end.
        return flexDirection == FlexDirection.COLUMN || flexDirection == FlexDirection.COLUMN_REVERSE;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        boolean column = isColumn();
        int start = column ? getPaddingTop() : getPaddingLeft();
        int limit = column ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        int crossStart = column ? getPaddingLeft() : getPaddingTop();
        int main = start;
        int cross = crossStart;
        int lineSize = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            int along = column ? h : w;
            if (main > start && main + along > limit) {
                cross += lineSize;
                main = start;
                lineSize = 0;
            }
            int left = (column ? cross : main) - (column ? scrollOffset : 0);
            int top = (column ? main : cross) - (column ? 0 : scrollOffset);
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            main += along;
            lineSize = Math.max(lineSize, column ? w : h);
        }
        contentExtent = cross + lineSize - crossStart;
    }

    private int scrollBy(int delta, int visible) {
        int max = Math.max(0, contentExtent - visible);
        int target = Math.max(0, Math.min(max, scrollOffset + delta));
        int moved = target - scrollOffset;
        scrollOffset = target;
        return moved;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isColumn();
    }

    @Override
    public boolean canScrollVertically() {
        return !isColumn();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int moved = scrollBy(dx, getWidth() - getPaddingLeft() - getPaddingRight());
        offsetChildrenHorizontal(-moved);
        return moved;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int moved = scrollBy(dy, getHeight() - getPaddingTop() - getPaddingBottom());
        offsetChildrenVertical(-moved);
        return moved;
    }
}
