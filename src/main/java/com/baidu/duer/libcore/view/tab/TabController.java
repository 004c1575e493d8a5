/*
 * Renames the tab-view method of TabIndicatorController's fragment adapter to getTabView for the
 * material tab screens. Pages still come from the inherited abstract getItem, and the controller
 * adds nothing to its base.
 */
package com.baidu.duer.libcore.view.tab;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;

/**
 * TabIndicatorController under the names of the material tab screens.
 */
public class TabController extends TabIndicatorController {

    public TabController(FixedIndicatorView indicator, ViewPager viewPager) {
        super(indicator, viewPager);
    }

    /**
     * This class shares its simple name with the base FragmentTabAdapter, so inside TabController
     * that name refers to this subclass.
     */
    public abstract static class FragmentTabAdapter extends TabIndicatorController.FragmentTabAdapter {
        public FragmentTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getTabView(int position, View convertView, ViewGroup container);

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            return getTabView(position, convertView, container);
        }
    }
}
