/*
 * Keeps a loading flag that the scroll callback sets when the list comes to rest at its last row
 * and the adapter's DataSetObserver clears on any data change. The footer spinner is shown and
 * hidden with that flag. The view is its own scroll listener and passes every scroll event on to a
 * listener set from outside. Its setAdapter override moves the observer from the old adapter to
 * the new one.
 */
package com.baidu.duer.libcore.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks for more items when scrolled to its end, with a spinner footer shown until
 * the adapter's data changes.
 */
public class FooterListView extends ListView implements AbsListView.OnScrollListener {
    private final FrameLayout footer;
    private final View spinner;
    private OnScrollLoadMoreListener loadMoreListener;
    private OnScrollListener outerScrollListener;
    /**
     * Stays true from a load request until the adapter reports a change, and blocks repeat
     * requests in between.
     */
    private boolean loading;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            loading = false;
            spinner.setVisibility(GONE);
        }
    };

    public FooterListView(Context context) {
        this(context, null);
    }

    public FooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new FrameLayout(context);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        footer.addView(spinner, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // The footer is added as not selectable, so a tap on the spinner area is no item click.
        addFooterView(footer, null, false);
        // Calls super because this class's own setOnScrollListener only stores the outer listener.
        super.setOnScrollListener(this);
    }

    public void setOnScrollLoadMoreListener(OnScrollLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so that its later changes cannot reset the loading
        // flag.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    /**
     * Other scroll listeners are called along with the load-more check.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 20 items, no header and the one footer, the count is 21, so the last visible
        // position must reach 20, which is the footer row. The item check skips a list that holds
        // only its header and footer views.
        if (scrollState == SCROLL_STATE_IDLE && !loading && loadMoreListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            spinner.setVisibility(VISIBLE);
            loadMoreListener.onScrollLoadMore(footer);
        }
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
