/*
 * Spaces grid items apart by 39 pixels, leaving the first adapter item untouched and counting
 * columns from item 1.
 */
package com.baidu.duer.smartmate.main.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格布局间距自定义类
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {


    private int spanCount;

    public GridSpacingDecoration(int spanCount) {

        this.spanCount = spanCount;

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // 第一项不设置偏移
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        // With spanCount 2, items 1, 3 and 5 get a 39px left offset, and items 2 and 4 get a 39px
        // right offset.
        if ((parent.getChildAdapterPosition(view) - 1) % spanCount == 0) {
            outRect.left = 39;
        } else {
            outRect.right = 39;
        }


    }


}
