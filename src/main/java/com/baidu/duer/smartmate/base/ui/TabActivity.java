/*
 * Activity base for tabbed screens: it inflates a layout with a tab indicator and a view pager,
 * and once the content view exists, a holder links the two through a TabIndicatorController.
 * Public methods forward adapters, the current tab, the offscreen limit and item selection to that
 * controller. TabItem holds one tab's title, icon and fragment, and TabPagerAdapter turns a list
 * of them into tab views and pages. No default title bar is created.
 */
package com.baidu.duer.smartmate.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.view.tab.TabIndicatorController;
import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;
import com.baidu.duer.smartmate.base.view.NoScrollViewPager;

import java.util.List;

public abstract class TabActivity extends BaseActivity {
    /**
     * Null until onContentViewCreated; the guarded methods do nothing before then, while
     * setPagerAdapter and addOnPageChangeListener need it set.
     */
    TabViewHolder holder;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.du_layout_tab, container, false);
        return view;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        holder = new TabViewHolder(contentView);
    }

    /**
     * Unlike the guarded setters, this assumes the holder exists and throws if called before the
     * content view is created.
     */
    public void setPagerAdapter(TabIndicatorController.FragmentTabAdapter adapter) {
        holder.setTabAdapter(adapter);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        holder.viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Ignored before the content view exists, so a position set too early is lost.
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

    @Override
    public View onCreateTitleBar() {
        // Tab模式中不使用默认titlebar
        return null;
    }

    /**
     * Holds the indicator, the pager and the controller that ties them; each setter skips work if
     * the controller is missing.
     */
    public class TabViewHolder extends BaseViewHolder {
        public FixedIndicatorView indicator;
        public NoScrollViewPager viewPager;

        public TabIndicatorController tabController;

        /**
         * Looks up both views in the content layout, which must contain an indicator and a pager
         * with these ids.
         */
        public TabViewHolder(View holder) {
            super(holder);
            indicator = (FixedIndicatorView) holder.findViewById(R.id.indicator);
            viewPager = (NoScrollViewPager) holder.findViewById(R.id.viewpager);
            viewPager.setScrollable(false);

            // Every holder method below goes through this controller.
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

    /**
     * Plain data for one tab; TabPagerAdapter reads the title and icon for the tab view and the
     * fragment for the page.
     */
    public class TabItem {
        String title;
        Fragment fragment;
        int iconRes;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }
    }

    public class TabPagerAdapter extends TabIndicatorController.FragmentTabAdapter {
        private Activity activity;
        private List<TabItem> items;

        /**
         * Keeps the caller's list itself rather than a copy, so changes to it change what getCount
         * and getItem return.
         */
        public TabPagerAdapter(FragmentActivity activity, List<TabItem> data) {
            super(activity.getSupportFragmentManager());
            items = data;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Reuses the passed-in view when there is one and inflates item_main_tab only otherwise;
         * either way the title and icon of the item at that position are bound to it.
         */
        @Override
        public View getView(int position, View customView, ViewGroup container) {
            if (customView == null) {
                customView = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.item_main_tab, container, false);
            }
            TextView title = (TextView) customView.findViewById(R.id.title_view);
            title.setText(items.get(position).getTitle());
            ImageView iconView = (ImageView) customView.findViewById(R.id.logo_view);
            iconView.setImageResource(items.get(position).getIconRes());
            return customView;
        }

        /**
         * Returns the fragment instance stored in the TabItem rather than creating a new one.
         */
        @Override
        public Fragment getItem(int position) {
            return items.get(position).getFragment();
        }
    }
}
