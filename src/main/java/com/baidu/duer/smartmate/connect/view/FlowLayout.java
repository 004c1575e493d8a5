/*
 * Lays children out left to right and wraps to a new row when the next child would go past the
 * layout's width, like words in a paragraph. onMeasure measures every child, groups the visible
 * ones into rows and records each row's tallest margin-inclusive height. onLayout then places
 * children only from those stored lists, so it relies on a measure pass having run first. Child
 * taps are routed through this class and reported to an OnChildClickListener along with the
 * child's index.
 */
package com.baidu.duer.smartmate.connect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Filled by onMeasure and read by onLayout; rows.get(i) pairs with rowHeights.get(i).
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();

    private OnChildClickListener listener;

    public FlowLayout(Context context) {
        super(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChildClickListener {
        public void onChildClick(View v, int position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int subViewsWidth = 0;
        int subViewsHeight = 0;
        int maxSubViewsWidth = 0;
        int maxSubViewsHeight = 0;
        rows.clear();
        rowHeights.clear();

        // Wrapping compares against the spec size whatever the spec's mode.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        List<View> viewList = new ArrayList<View>();

        int subViewCount = this.getChildCount();
        for (int i = 0; i < subViewCount; i++) {
            View subView = getChildAt(i);
            this.measureChild(subView, widthMeasureSpec, heightMeasureSpec);
            // Children must carry MarginLayoutParams; generateLayoutParams supplies them for
            // children inflated from XML.
            LayoutParams lp = (MarginLayoutParams) subView.getLayoutParams();
            int subViewRealWidth = subView.getMeasuredWidth()
                    + ((MarginLayoutParams) lp).leftMargin
                    + ((MarginLayoutParams) lp).rightMargin;
            int subViewRealHeight = subView.getMeasuredHeight()
                    + ((MarginLayoutParams) lp).topMargin
                    + ((MarginLayoutParams) lp).bottomMargin;
            if (subView.getVisibility() == View.GONE) {
                // GONE children take no space and join no row.
            } else if (subViewsWidth + subViewRealWidth > selfWidth) {
                maxSubViewsWidth = Math.max(subViewsWidth, maxSubViewsWidth);

                rows.add(viewList);
                viewList = new ArrayList<View>();
                viewList.add(subView);

                // The finished row's height is added before the new child's height seeds the next
                // row's maximum.
                subViewsHeight += maxSubViewsHeight;
                rowHeights.add(maxSubViewsHeight);
                maxSubViewsHeight = subViewRealHeight;
                subViewsWidth = subViewRealWidth;
            } else {
                viewList.add(subView);
                maxSubViewsHeight = Math.max(maxSubViewsHeight, subViewRealHeight);
                subViewsWidth += subViewRealWidth;
            }
            // The last index closes the open row, so the final row is recorded even though it
            // never overflowed; with no children, no row is added and the non-exact size is 0 by
            // 0.
            if (i == subViewCount - 1) {
                maxSubViewsWidth = Math.max(maxSubViewsWidth, subViewsWidth);
                subViewsHeight += maxSubViewsHeight;

                rows.add(viewList);
                rowHeights.add(maxSubViewsHeight);
            }
        }
        // EXACTLY uses the spec size; AT_MOST and UNSPECIFIED use the widest row and the sum of
        // the row heights.
        this.setMeasuredDimension(
                selfWidthMode == MeasureSpec.EXACTLY ? selfWidth : maxSubViewsWidth,
                selfHeightMode == MeasureSpec.EXACTLY ? selfHeight : subViewsHeight);
    }

    public void setFlowLayoutListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Re-attaches this as the click listener on every child at each layout request, so
        // children added later also report taps; any listener set on a child directly is replaced.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            childView.setOnClickListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<Integer> horizontalSpacingPerLine = new ArrayList<Integer>();
        // 行数
        int lineCount = rows.size();
        // 每一行的子View的个数
        int lineViews = 0;
        int left = 0;
        int top = 0;

        for (int i = 0; i < lineCount; i++) {
            List<View> viewList = rows.get(i);// 元素集合(第i行)
            int lineHeight = rowHeights.get(i);// 行高

            lineViews = viewList.size();
            // Each row starts at the left edge and rows stack by their recorded heights, with each
            // child shifted by its own left and top margins.
            left = 0;
            for (int j = 0; j < lineViews; j++) {
                View subView = viewList.get(j);
                if (subView.getVisibility() != View.GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) subView.getLayoutParams();
                    int subViewLeft = left + lp.leftMargin;
                    int subViewTop = top + lp.topMargin;
                    int subViewRight = subViewLeft + subView.getMeasuredWidth();
                    int subViewBottom = subViewTop + subView.getMeasuredHeight();
                    subView.layout(subViewLeft, subViewTop, subViewRight, subViewBottom);
                    left += subView.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
                }
            }
            top += lineHeight;
        }
    }

    @Override
    public void onClick(View v) {
        int count = this.getChildCount();
        // The reported position is the child's index among all children, GONE ones included, not
        // its place within a row.
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child == v) {
                if (listener != null) {
                    listener.onChildClick(v, i);
                }
                break;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns MarginLayoutParams so that the casts in onMeasure and onLayout hold for children
        // declared in XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

}
