/*
 * Fragment version of the tabbed screen, built on DecorBaseFragment. Its content layout holds a
 * tab indicator and a view pager, which a holder links through a TabIndicatorController once the
 * content view is created. Public methods forward adapters, the current tab, the offscreen limit
 * and item selection to that controller.
 */
package com.baidu.duer.smartmate.base.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.view.tab.TabIndicatorController;
import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;
import com.baidu.duer.smartmate.base.view.NoScrollViewPager;

/**
 * tab base fragment
 */
public abstract class TabBaseFragment extends DecorBaseFragment {
    /**
     * Null until onContentViewCreated; most setters skip work before then, but setPagerAdapter and
     * addOnPageChangeListener need it.
     */
    TabFragmentViewHolder holder;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.du_layout_tab, container, false);
        return view;
    }

    /**
     * Builds a new holder each time the content view is created, so the controller always points
     * at the current views.
     */
    @Override
    public void onContentViewCreated(View contentView) {
        holder = new TabFragmentViewHolder(contentView);
    }

    /**
     * No null check: calling this before the content view exists throws.
     */
    public void setPagerAdapter(TabIndicatorController.FragmentTabAdapter adapter) {
        holder.setTabAdapter(adapter);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        holder.viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Ignored before the holder exists, so a position set too early is lost.
     */
    public void setCurrentPos(int pos) {
        if (holder != null) {
            holder.setCurrentTab(pos);
        }
    }

    public void setPageOffscreenLimit(int limit) {
        if (holder != null) {
            holder.setOffscreenLimit(limit);
        }
    }

    public void setAdapter(TabIndicatorController.TabAdapter adapter) {
        if (holder != null) {
            holder.setTabAdapter(adapter);
        }
    }

    public void setOnItemSelectListener(TabIndicatorController.OnItemSelectListener listener) {
        if (holder != null) {
            holder.setItemSelectListener(listener);
        }
    }

    public void notifyDataSetChanged() {
        if (holder != null) {
            holder.refreshTabs();
        }
    }


    /**
     * Holds the indicator, the pager and their controller; each setter skips work if the
     * controller is missing.
     */
    public class TabFragmentViewHolder extends BaseViewHolder {
        public FixedIndicatorView indicator;
        public NoScrollViewPager viewPager;

        public TabIndicatorController tabController;

        /**
         * Expects both the indicator id and the pager id in the inflated layout.
         */
        public TabFragmentViewHolder(View holder) {
            super(holder);
            indicator = (FixedIndicatorView) holder.findViewById(R.id.indicator);
            viewPager = (NoScrollViewPager) holder.findViewById(R.id.viewpager);
            viewPager.setScrollable(false);

            // Every holder method below routes through this controller.
            tabController = new TabIndicatorController(indicator, viewPager);
        }

        public void setTabAdapter(TabIndicatorController.TabAdapter adapter) {
            if (tabController != null) {
                tabController.setAdapter(adapter);
            }
        }

        public void refreshTabs() {
            if (tabController != null) {
                tabController.notifyDataSetChanged();
            }
        }

        public void setCurrentTab(int index) {
            if (tabController != null) {
                tabController.setCurrentItem(index, false);
            }
        }

        public void setOffscreenLimit(int limit) {
            if (tabController != null) {
                tabController.setPageOffscreenLimit(limit);
            }
        }

        public void setItemSelectListener(TabIndicatorController.OnItemSelectListener listener) {
            if (tabController != null) {
                tabController.setOnItemSelectListener(listener);
            }
        }
    }
}
