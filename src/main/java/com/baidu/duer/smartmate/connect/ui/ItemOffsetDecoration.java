/*
 * Gives each RecyclerView item a fixed spacing chosen by its adapter position, with cases for
 * positions 0 through 12. Positions 0 and 1 form a lead pair. Positions 2–4, 5–7, 8–10 and 11–12
 * are grouped: the first item of each group alternates between a top offset of 5 and 50, and the
 * others get 31. Positions 1 and 12 also get a bottom offset of 89, and positions past 12 get only
 * the left offset.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.duer.smartmate.util.DisplayUtils;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public ItemOffsetDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView returns NO_POSITION (-1) for a view being removed, which falls into the
        // else branch: a left offset of 9 and no top or bottom offset.
        int position = parent.getChildAdapterPosition(view);
        //间距
        if (position == 0 || position == 1) {
            // Every number here is a dp value passed to DisplayUtils.dpToPx; position 4, for
            // example, ends with left 9 and top 31.
            outRect.left = DisplayUtils.dpToPx(context, 5);
        } else {
            outRect.left = DisplayUtils.dpToPx(context, 9);
        }
        if (position == 0) {//第一。二个间距
            outRect.top = DisplayUtils.dpToPx(context, 50);
        } else if (position == 1) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
            outRect.bottom = DisplayUtils.dpToPx(context, 89);
        } else if (position == 2) {//第二组
            outRect.top = DisplayUtils.dpToPx(context, 5);
        } else if (position == 3) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
        } else if (position == 4) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
        } else if (position == 5) {//第三组
            outRect.top = DisplayUtils.dpToPx(context, 50);
        } else if (position == 6) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
        } else if (position == 7) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
        } else if (position == 8) {//第四组
            outRect.top = DisplayUtils.dpToPx(context, 5);
        } else if (position == 9) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
        } else if (position == 10) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
        } else if (position == 11) {//第五组
            outRect.top = DisplayUtils.dpToPx(context, 50);
        } else if (position == 12) {
            outRect.top = DisplayUtils.dpToPx(context, 31);
            outRect.bottom = DisplayUtils.dpToPx(context, 89);
        }

    }

}
