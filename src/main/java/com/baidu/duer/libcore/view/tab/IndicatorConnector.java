/*
 * Gives TabIndicatorController the listener and adapter names used by the speaker screen. Every
 * member only forwards to an inherited one. A subclass of the adapter supplies tabs through
 * getViewForTab and pages through getFragmentForPage. The base FragmentTabAdapter builds the pager
 * adapter from those two methods.
 */
package com.baidu.duer.libcore.view.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;

/**
 * TabIndicatorController under the names of the speaker screen.
 */
public class IndicatorConnector extends TabIndicatorController {

    public IndicatorConnector(FixedIndicatorView indicator, ViewPager viewPager) {
        super(indicator, viewPager);
    }

    /**
     * The listener is stored as the controller's single OnItemSelectListener, so this replaces one
     * set through setOnItemSelectListener, and the other way round.
     */
    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        setOnItemSelectListener(listener);
    }

    /**
     * This nested type is separate from indicator.OnIndicatorPageChangeListener in the other
     * package: both extend OnItemSelectListener, but an instance of one cannot be passed where the
     * other type is declared.
     */
    public interface OnIndicatorPageChangeListener extends OnItemSelectListener {
    }

    public abstract static class IndicatorFragmentAdapter extends FragmentTabAdapter {
        public IndicatorFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            return getViewForTab(position, convertView, container);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager adapter calls this to create a page and again in getItemId, so
            // getFragmentForPage runs more than once per position.
            return getFragmentForPage(position);
        }
    }
}
