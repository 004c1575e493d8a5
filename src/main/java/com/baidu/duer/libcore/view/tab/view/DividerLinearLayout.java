/*
 * Lays out children like a LinearLayout and paints its own divider drawable in the gap before each
 * child that gets one. The constructor reads the divider, showDividers and dividerPadding from a
 * style. When a child is measured, the divider's intrinsic height (vertical) or width (horizontal)
 * is written into that child's top or left margin, so the parent layout leaves a gap. onDraw then
 * paints the divider into that gap, finding it by subtracting the same margin from the child's
 * edge. Measuring and drawing both ask hasDividerBeforeChild, so the reserved gaps and the painted
 * dividers stay in step.
 */
package com.baidu.duer.libcore.view.tab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {
    /**
     * Bit flags; showDividers is tested against them with a bitwise AND, so a style value can
     * combine several.
     */
    private static final int SHOW_NONE = 0;
    private static final int SHOW_BEGINNING = 1;
    private static final int SHOW_MIDDLE = 2;

    /**
     * The order matters: the constructor reads these back by index 0, 1 and 2.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };
    private Drawable divider;
    /**
     * Cached intrinsic size of the divider, kept at 0 when there is no drawable, so margins and
     * bounds collapse to nothing.
     */
    private int dividerWidth;
    private int dividerHeight;
    private int dividerPadding;
    private int showDividers;

    /**
     * Only super(context) is called, so no XML attributes are passed; the values come from the
     * theme style named by defStyleAttr, since the AttributeSet is null.
     */
    public DividerLinearLayout(Context context, int defStyleAttr) {
        super(context);
        TypedArray array = context
                .obtainStyledAttributes(null, ATTRS, defStyleAttr, 0);
        setDividerDrawable(array.getDrawable(0));
        dividerPadding = array.getDimensionPixelSize(2, 0);
        // Defaults to SHOW_NONE, so no divider is shown unless the style sets showDividers.
        showDividers = array.getInteger(1, SHOW_NONE);
        array.recycle();
    }

    @Override
    public void setDividerDrawable(Drawable drawable) {
        // Setting the same drawable again returns early and skips a needless relayout.
        if (drawable == this.divider) {
            return;
        }
        this.divider = drawable;
        if (drawable != null) {
            dividerWidth = drawable.getIntrinsicWidth();
            dividerHeight = drawable.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // A view that will not draw never gets onDraw, so drawing is switched on only while there
        // is a drawable to paint.
        setWillNotDraw(drawable == null);
        // A relayout is needed because the child margins are derived from the divider size.
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        // Example: vertical layout, 2 px divider, visible children A and B; B gets topMargin = 2,
        // A keeps its own.
        if (hasDividerBeforeChild(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1 && hasDividerBeforeChild(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        // Runs after the margins are written, so the base measurement already counts the divider
        // gap.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawDividersVertical(canvas);
            } else {
                drawDividersHorizontal(canvas);
            }
        }
        super.onDraw(canvas);
    }

    private void drawDividersVertical(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children take no space, so no divider is drawn for them.
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams lp =
                            (LayoutParams) child.getLayoutParams();
                    // The divider sits in the margin above the child. Example: child top 52,
                    // topMargin 2 gives a divider from y 50 to 52.
                    final int top = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int bottom = 0;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    private void drawDividersHorizontal(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams lp =
                            (LayoutParams) child.getLayoutParams();
                    // Same as the vertical case but along x: the divider fills the left margin of
                    // the child.
                    final int position = child.getLeft() - lp.leftMargin;
                    drawVerticalDivider(canvas, position);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int position = 0;
            if (child == null) {
                position = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                position = child.getRight();
            }
            drawVerticalDivider(canvas, position);
        }
    }

    /**
     * Spans the content width, inset by dividerPadding at both ends. Example: width 300, left and
     * right padding 10, dividerPadding 5 gives x from 15 to 285.
     */
    private void drawHorizontalDivider(Canvas canvas, int top) {
        divider.setBounds(
                getPaddingLeft() + dividerPadding,
                top,
                getWidth() - getPaddingRight() - dividerPadding,
                top + dividerHeight);
        divider.draw(canvas);
    }

    /**
     * Spans the content height, inset by dividerPadding at the top and bottom, and is dividerWidth
     * wide starting at left.
     */
    private void drawVerticalDivider(Canvas canvas, int left) {
        divider.setBounds(
                left,
                getPaddingTop() + dividerPadding,
                left + dividerWidth,
                getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    // A divider precedes a child only in the middle, and only if some earlier child is visible.
    private boolean hasDividerBeforeChild(int childIndex) {
        // The first child never gets a divider before it.
        if (childIndex == 0 || childIndex == getChildCount()) {
            return false;
        }

        if ((showDividers & SHOW_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;
            // Walks back to the nearest sibling that is not GONE. Example: A GONE, then B; B gets
            // no divider because nothing visible precedes it.
            for (int i = childIndex - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }
        return false;
    }
}
