/*
 * One TabAdapter supplies both the tab views and the PagerAdapter. setAdapter installs the pager
 * adapter and then calls notifyDataSetChanged, which rebuilds the indicator's children. Control
 * runs both ways: a tab click calls setCurrentItem on the pager, and the pager's page-change
 * callback marks the tab selected and notifies the listener. currentItem mirrors the last page the
 * pager reported and only supplies the previous position.
 */
package com.baidu.duer.libcore.view.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;

/**
 * Ties a tab row to a view pager through one TabAdapter: a tab click shows its page, and a page
 * change selects its tab and tells the listener.
 */
public class TabIndicatorController {
    protected final FixedIndicatorView indicator;
    protected final ViewPager viewPager;
    private TabAdapter adapter;
    private OnItemSelectListener listener;
    /**
     * Starts at 0 and changes only in onPageSelected, so it can differ from
     * viewPager.getCurrentItem until the first callback.
     */
    private int currentItem;

    public TabIndicatorController(FixedIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 0 to page 2 calls the listener with (0, 2); selecting
                // the same page again updates the tab state but sends no callback.
                int pre = currentItem;
                currentItem = position;
                TabIndicatorController.this.indicator.setSelectedItem(position);
                if (listener != null && pre != position) {
                    listener.onIndicatorPageChange(pre, position);
                }
            }
        });
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        // A null adapter detaches the pages; notifyDataSetChanged then returns early and the old
        // tab views stay in place.
        viewPager.setAdapter(adapter == null ? null : adapter.getPagerAdapter());
        notifyDataSetChanged();
    }

    public TabAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rebuilds the tab views (the old ones are handed back for reuse) and refreshes the pages.
     */
    public void notifyDataSetChanged() {
        if (adapter == null) {
            return;
        }
        // The pages are refreshed before the tabs are rebuilt, so both read the same getCount.
        adapter.getPagerAdapter().notifyDataSetChanged();
        // Old children are collected before removeAllViews so they can be offered as convertView;
        // with 3 old tabs and 5 new ones, positions 3 and 4 get null.
        View[] old = new View[indicator.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = indicator.getChildAt(i);
        }
        indicator.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView must return a non-null view. Returning the offered convertView works because
            // removeAllViews has already detached it.
            View tab = adapter.getView(i, i < old.length ? old[i] : null, indicator);
            // The loop index is copied into a final local because the click listener captures it.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page switches without smooth scrolling; the tab selection follows
                    // through onPageSelected, not here.
                    setCurrentItem(position, false);
                }
            });
            // Zero width with weight 1 gives every tab the same share of the horizontal row.
            indicator.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // New children start unselected, so the pager's current page is marked again here.
        indicator.setSelectedItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setPageOffscreenLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Gives the tab views and the pager adapter of the pages.
     */
    public abstract static class TabAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup container);

        public abstract PagerAdapter getPagerAdapter();

        /**
         * The side of this adapter that gives the tab views.
         */
        public TabAdapter getIndicatorAdapter() {
            // Returns this adapter itself; a subclass can override it to supply a different
            // tab-view side.
            return this;
        }
    }

    /**
     * Tabs whose pages are fragments.
     */
    public abstract static class FragmentTabAdapter extends TabAdapter {
        private final FragmentPagerAdapter pagerAdapter;

        public FragmentTabAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return FragmentTabAdapter.this.getItem(position);
                }

                @Override
                public int getCount() {
                    return FragmentTabAdapter.this.getCount();
                }

                /** One id per fragment: a new adapter's pages never reuse an old page's tag. */
                @Override
                public long getItemId(int position) {
                    // The id is the identity hash of the fragment getItem returns, so
                    // FragmentPagerAdapter's tag for a page changes whenever getItem returns a
                    // different instance.
                    return System.identityHashCode(getItem(position));
                }
            };
        }

        public abstract Fragment getItem(int position);

        @Override
        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }
}
