/*
 * Supplies IndicatorConnector with pages and tab views from a fragment list shared with its
 * caller, so fragments added to that list appear after notifyDataSetChanged without a new adapter.
 * Pages live in the host fragment's child FragmentManager. Each tab view is inflated from
 * du_tab_guide using the host's activity, or reused when a convertView is given.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.view.tab.IndicatorConnector;
import com.baidu.duer.smartmate.R;

import java.util.List;

public class TabPagerAdapter extends IndicatorConnector.IndicatorFragmentAdapter {

    private List<Fragment> fragments;
    private FragmentActivity activity;

    public TabPagerAdapter(Fragment fragment, List<Fragment> fragments) {
        super(fragment.getChildFragmentManager());
        this.fragments = fragments;
        // The activity is captured once at construction and used for every later tab inflation.
        activity = fragment.getActivity();
    }

    @Override
    public int getCount() {
        // The count follows the shared list live, so it changes as the caller adds fragments.
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        return convertView == null ?
                LayoutInflater.from(activity).inflate(R.layout.du_tab_guide, container, false) :
                convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The position must be within the shared list's current size.
        return fragments.get(position);
    }


}
