/*
 * Fragment whose content is a tab pager. du_layout_material_tab supplies a NoScrollViewPager with
 * setScrollable(false). A TabController links that pager to the indicator inside this fragment's
 * ToolbarLayout. Callers set the adapter, position, offscreen limit and listener through
 * TabViewHolder, and most setters do nothing before onContentViewCreated. TabPagerAdapter turns a
 * list of TabItem entries into tab views and page fragments.
 */
package com.baidu.duer.smartmate.base.material;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.sdk.res.R;
import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.view.tab.TabController;
import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;
import com.baidu.duer.smartmate.base.view.NoScrollViewPager;

import java.util.List;

/**
 * 带有Tab的fragment
 */
public abstract class MaterialTabFragment extends MaterialDecorBaseFragment {

    /**
     * null until onContentViewCreated runs.
     */
    protected TabViewHolder tabViewHolder;


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the decor helper adds it to its own root.
        return inflater.inflate(R.layout.du_layout_material_tab, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // Built only after the title bar exists, because the holder takes the indicator from it.
        tabViewHolder = new TabViewHolder(contentView);
    }

    /**
     * Unlike the setters below, this one and addOnPageChangeListener have no null check, so call
     * them only after onContentViewCreated.
     */
    public void setPagerAdapter(TabController.FragmentTabAdapter adapter){
        tabViewHolder.setAdapter(adapter);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        tabViewHolder.pager.addOnPageChangeListener(listener);
    }

    public void setCurrentPos(int pos) {
        if (tabViewHolder != null) {
            tabViewHolder.setCurrentPos(pos);
        }
    }

    public void setPageOffscreenLimit(int offscreenLimit) {
        if (tabViewHolder != null) {
            tabViewHolder.setOffscreenLimit(offscreenLimit);
        }
    }

    public void setAdapter(TabController.TabAdapter adapter) {
        if (tabViewHolder != null) {
            tabViewHolder.setAdapter(adapter);
        }
    }

    public void setOnItemSelectListener(TabController.OnItemSelectListener onItemSelectListener) {
        if (tabViewHolder != null) {
            tabViewHolder.setOnItemSelectListener(onItemSelectListener);
        }
    }

    public void notifyDataSetChanged() {
        // refresh updates the indicator's visibility for the current page count and then notifies
        // the controller.
        if (tabViewHolder != null) {
            tabViewHolder.refresh();
        }
    }


    /**
     * Inner, non-static class; it reads colours through the enclosing fragment's context. Pages go
     * through the given fragment's child manager, so they are nested children of that fragment.
     */
    public class TabPagerAdapter extends TabController.FragmentTabAdapter {

        private List<TabItem> items;
        private Fragment fragment;

        public TabPagerAdapter(Fragment fragment, List<TabItem> items) {
            super(fragment.getChildFragmentManager());
            this.items = items;
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Reuses convertView when one is passed; otherwise it inflates hodor_tab_column.
                convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.hodor_tab_column, container, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.title_view);
            textView.setTextColor(MaterialTabFragment.this.getContext().getResources()
                    .getColorStateList(R.color.hodor_text_selector));
            // Clears the column background, so only the colour selector marks the selected tab.
            textView.setBackground(null);
            textView.setText(items.get(position).getTitle());
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance stored in the item for every call on that
            // position.
            return items.get(position).getFragment();
        }

    }

    public class TabViewHolder extends BaseViewHolder {

        public TabController tabController;
        public NoScrollViewPager pager;

        public TabViewHolder(View contentView) {
            super(contentView);
            // Needs getTitleBar to be this fragment's own ToolbarLayout, so the fragment must have
            // built its own title bar.
            FixedIndicatorView indicator = ((ToolbarLayout) MaterialTabFragment.this.getTitleBar()).getIndicatorView();
            pager = (NoScrollViewPager) contentView.findViewById(R.id.viewpager);
            // The pager's direct parent is passed as its nested parent.
            pager.setNestedParent((ViewGroup) pager.getParent());
            pager.setScrollable(false);

            tabController = new TabController(indicator, pager);
        }

        public void setAdapter(TabController.TabAdapter adapter) {
            if (tabController != null) {
                tabController.setAdapter(adapter);
            }
        }

        public void refresh() {
            if (tabController != null) {
                // 如果列数为1，不显示Tab栏
                if(tabController.getAdapter() != null){
                    TabController.TabAdapter adapter = tabController.getAdapter();
                    if(adapter.getIndicatorAdapter() != null){
                        // For example, 0 or 1 pages hides the indicator, and 3 pages shows it.
                        if(adapter.getIndicatorAdapter().getCount() <= 1){
                            ((ToolbarLayout) MaterialTabFragment.this.getTitleBar()).setIndicatorVisibility(View.GONE);
                        } else {
                            ((ToolbarLayout) MaterialTabFragment.this.getTitleBar()).setIndicatorVisibility(View.VISIBLE);
                        }
                    }
                }
                // Notifies even when no adapter is set, after any visibility change.
                tabController.notifyDataSetChanged();
            }
        }

        public void setCurrentPos(int pos) {
            if (tabController != null) {
                tabController.setCurrentItem(pos, false);
            }
        }

        public void setOffscreenLimit(int offscreenLimit) {
            if (tabController != null) {
                tabController.setPageOffscreenLimit(offscreenLimit);
            }
        }

        public void setOnItemSelectListener(TabController.OnItemSelectListener onItemSelectListener) {
            if (tabController != null) {
                tabController.setOnItemSelectListener(onItemSelectListener);
            }
        }

    }

    /**
     * Plain value holder. TabPagerAdapter takes positions from list order and never reads index.
     */
    public class TabItem {
        String title;
        Fragment fragment;
        int index;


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

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

}
