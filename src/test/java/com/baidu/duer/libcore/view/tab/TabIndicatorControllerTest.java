/*
 * Places a FixedIndicatorView above a ViewPager and connects them with TabIndicatorController. A
 * FragmentTabAdapter supplies three fragment pages and a TextView per tab, and the listener
 * records the previous and new index. A click on the last tab has to move the pager, tell the
 * listener the change went from 0 to 2, move the selected state and add that page's fragment.
 */
package com.baidu.duer.libcore.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.view.tab.indicator.OnIndicatorPageChangeListener;
import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab row over a pager with three fragment pages, as the main screen's tabs are built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabIndicatorControllerTest {

    @Test
    public void clickingATabShowsItsPageAndTellsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FixedIndicatorView indicator = new FixedIndicatorView(activity);
        ViewPager pager = new ViewPager(activity);
        // The pager needs a view id of its own, because the fragments it shows are added into it
        // as their container.
        pager.setId(View.generateViewId());
        // -1 is MATCH_PARENT. The tab row is 100 px high and the pager below it is 500 px.
        root.addView(indicator, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 500));
        activity.setContentView(root);

        // The list is final so that the anonymous adapter can return these exact instances. That
        // lets isAdded be checked on them later.
        final List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(new Fragment());
        }
        TabIndicatorController controller = new TabIndicatorController(indicator, pager);
        controller.setAdapter(new TabIndicatorController.FragmentTabAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                // Reuses a recycled tab view when one is passed in, and only creates a new
                // TextView otherwise.
                TextView tab = convertView == null ? new TextView(container.getContext()) : (TextView) convertView;
                tab.setText("tab " + position);
                return tab;
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        });
        // Index 0 holds preItem and index 1 holds currentItem from the last callback.
        final int[] change = new int[2];
        controller.setOnItemSelectListener(new OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                change[0] = preItem;
                change[1] = currentItem;
            }
        });
        // Runs the work that the adapter set-up posted, after which there is one child view per
        // page and tab 0 is selected.
        ShadowLooper.idleMainLooper();
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());

        // Clicks the third tab, and the idle after it lets the pager and the fragment transaction
        // finish.
        indicator.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, change[0]);
        assertEquals(2, change[1]);
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
        assertTrue(pages.get(2).isAdded());
    }
}
