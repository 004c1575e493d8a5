/*
 * Maps adapter positions to entries by subtracting headerCount, and treats a row as a section
 * start when its tag differs from the previous row's. getItemOffsets reserves itemHeight above
 * each such row, onDraw paints the strip into that gap, and onDrawOver paints the first visible
 * row's tag at the top above everything. The list is read live on every pass, so changes through
 * setData or to the same list show on the next redraw.
 */
package com.baidu.duer.smartmate.view.IndexBar.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;

import java.util.List;

/**
 * Draws a title strip with the index tag above the first entry of each tag, and keeps the current
 * tag pinned at the top of the list.
 */
public class IndexBarDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Paint serves both draw passes; drawTitle sets colour and text size every time before
     * drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<? extends IndexItem> data;
    private int itemHeight = 60;
    private int backgroundColor = Color.LTGRAY;
    private int hintTextSize = 30;
    private int indexTextSize = 30;
    private int indexTextColor = Color.DKGRAY;
    /**
     * Defaults to 0, so without setHeaderCount adapter position 0 maps to data index 0.
     */
    private int headerCount;

    public IndexBarDecoration(Context context, List<? extends IndexItem> data) {
        this.data = data;
    }

    /**
     * Height of a title strip in px.
     */
    public IndexBarDecoration setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public IndexBarDecoration setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Text size of the pinned title at the top, in px.
     */
    public IndexBarDecoration setHintTextSize(int hintTextSize) {
        this.hintTextSize = hintTextSize;
        return this;
    }

    /**
     * Text size of the titles in the list, in px.
     */
    public IndexBarDecoration setIndexTextSize(int indexTextSize) {
        this.indexTextSize = indexTextSize;
        return this;
    }

    public IndexBarDecoration setIndexTextColor(int indexTextColor) {
        this.indexTextColor = indexTextColor;
        return this;
    }

    /**
     * Rows of the adapter before the first indexed entry.
     */
    public IndexBarDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    public IndexBarDecoration setData(List<? extends IndexItem> data) {
        this.data = data;
        return this;
    }

    private String tagAt(int position) {
        // Example: with headerCount 2, position 2 reads data index 0, and positions 0 and 1 give
        // null.
        int i = position - headerCount;
        if (data == null || i < 0 || i >= data.size()) {
            return null;
        }
        return data.get(i).getIndexTag();
    }

    private boolean startsSection(int position) {
        String tag = tagAt(position);
        // The row before the first entry is a header or position -1 and yields null, so the first
        // entry with a non-null tag always starts a section; header rows have a null tag and never
        // do.
        return tag != null && !tag.equals(tagAt(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed has position -1 (NO_POSITION); tagAt returns null for it, so it
        // gets no offset.
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, startsSection(position) ? itemHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                // The strip fills the gap getItemOffsets left, itemHeight above the child's top
                // edge.
                drawTitle(c, parent, child.getTop() - itemHeight, tagAt(position), indexTextSize);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only LinearLayoutManager gives the first visible position used here; other layouts get
        // no pinned title.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // With a header or nothing at the top, tagAt gives null and no title is pinned.
        String tag = tagAt(first);
        if (tag != null) {
            drawTitle(c, parent, parent.getPaddingTop(), tag, hintTextSize);
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag, int textSize) {
        paint.setColor(backgroundColor);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + itemHeight, paint);
        paint.setColor(indexTextColor);
        paint.setTextSize(textSize);
        // Centres the text vertically: strip midpoint minus half of descent plus ascent (ascent is
        // negative). Example: itemHeight 60, top 0, ascent -28, descent 7 gives y = 30 + 10.5 =
        // 40.5.
        float y = top + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2;
        // Text starts half a strip height in from the left padding, 30 px with the default 60.
        c.drawText(tag, parent.getPaddingLeft() + itemHeight / 2f, y, paint);
    }
}
