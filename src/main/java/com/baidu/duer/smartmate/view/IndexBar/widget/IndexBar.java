/*
 * Draws its labels in equal-height cells down the padded height and maps a touch's y to the cell
 * under it. A touched label appears in the optional hint view and is looked up in the source list,
 * and the first entry with that tag is scrolled to the top, shifted by headerViewCount. Labels are
 * the fixed A to Z and "#", or with needRealIndex the distinct tags of the data in list order, so
 * setNeedRealIndex must come before setmSourceDatas and the data should already be tagged and
 * sorted, for example through getDataHelper.
 */
package com.baidu.duer.smartmate.view.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;
import com.baidu.duer.smartmate.view.IndexBar.helper.IndexBarDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical strip of index letters beside a list; touching a letter scrolls the list to the
 * first entry filed under it and shows the letter in the hint view.
 */
public class IndexBar extends View {

    private static final List<String> ALL_INDEXES = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IndexBarDataHelper dataHelper = new IndexBarDataHelper();
    /**
     * A copy, so reassigning or editing the labels never touches the shared constant list.
     */
    private List<String> indexes = new ArrayList<>(ALL_INDEXES);
    private boolean needRealIndex;
    private LinearLayoutManager mLayoutManager;
    private int headerViewCount;
    private TextView mPressedShowTextView;
    private List<? extends IndexItem> mSourceDatas;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp converted to pixels for this display, so the labels follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public IndexBarDataHelper getDataHelper() {
        return dataHelper;
    }

    /**
     * True: only the tags the data holds are shown; false: A to Z and "#".
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        this.mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends IndexItem> sourceDatas) {
        this.mSourceDatas = sourceDatas;
        if (needRealIndex) {
            List<String> tags = new ArrayList<>();
            // sourceDatas must be non-null when needRealIndex is set.
            for (IndexItem item : sourceDatas) {
                String tag = item.getIndexTag();
                // Keeps first-seen order and drops duplicates and null tags: tags A, A, B, # give
                // the labels A, B, #. Nothing is invalidated here, so the new labels appear on the
                // next draw.
                if (tag != null && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            indexes = tags;
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty label list, such as real indexes from an empty list, draws nothing and avoids
        // dividing by zero below.
        if (indexes.isEmpty()) {
            return;
        }
        // Example: 540 px of content and 27 labels give 20 px cells, and label i is centred at
        // padding top + 20·i + 10.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through when there is nothing to pick.
        if (indexes.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
                // With 20 px cells and no padding, a y of 215 gives cell 10, the label K in the
                // full set; touches above or below the strip are clamped to the first or last
                // label.
                int i = (int) ((event.getY() - getPaddingTop()) / cell);
                i = Math.max(0, Math.min(indexes.size() - 1, i));
                showIndex(indexes.get(i));
                return true;
            default:
                // Up, cancel and every other action hide the hint; the list stays where it was
                // last scrolled.
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void showIndex(String tag) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(tag);
        }
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            // The first match wins, so the data must be grouped by tag for this to be the section
            // start; a label with no entry, possible in the full A to Z set, shows the hint but
            // does not scroll.
            if (tag.equals(mSourceDatas.get(i).getIndexTag())) {
                // Offset 0 puts the entry at the top of the list, and headerViewCount skips rows
                // before the data: a match at index 3 with 1 header scrolls to position 4.
                mLayoutManager.scrollToPositionWithOffset(i + headerViewCount, 0);
                return;
            }
        }
    }
}
