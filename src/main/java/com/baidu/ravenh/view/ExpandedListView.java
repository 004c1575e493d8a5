/*
 * A ListView whose measuring swaps the parent's height spec for a very large AT_MOST limit, so the
 * parent's limit plays no part in the list's height.
 */
package com.baidu.ravenh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandedListView extends ListView {
    public ExpandedListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandedListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedListView(final Context context) {
        super(context);
    }

    /**
     * Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec leaves after its two
     * mode bits.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Let the list take the height of all its items.
        final int heightSpec =
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
