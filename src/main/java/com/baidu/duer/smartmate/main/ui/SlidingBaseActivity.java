package com.baidu.duer.smartmate.main.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseActivity;
import com.leon.slidingmenu.lib.SlidingMenu;
import com.leon.slidingmenu.lib.app.SlidingActivityBase;
import com.leon.slidingmenu.lib.app.SlidingActivityHelper;

/**
 * Base activity that puts its content above a SlidingMenu opening from the right. All
 * SlidingActivityBase calls delegate to the helper.
 */
public abstract class SlidingBaseActivity extends DecorBaseActivity implements SlidingActivityBase {

    private SlidingActivityHelper slidingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is built and the menu configured before super.onCreate. That way any
        // setContentView or findViewById reached from super.onCreate finds slidingHelper non-null.
        slidingHelper = new SlidingActivityHelper(this);
        slidingHelper.onCreate(savedInstanceState);
        slidingHelper.setSlidingActionBarEnabled(true);

        SlidingMenu menu = getSlidingMenu();
        menu.setMode(SlidingMenu.RIGHT);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // The menu can be dragged open from anywhere on the content, not just the edge.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super so the content view registered during onCreate is already in place.
        slidingHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public View findViewById(int id) {
        // The activity's own views are searched first and the menu's second. An id present in both
        // returns the activity's view.
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return slidingHelper.findViewById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingHelper.onSaveInstanceState(outState);
    }

    /**
     * Calling this will register the given View contentView back to the
     * super.setContentView call.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root gets MATCH_PARENT params from the overload below.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * Calling this will register the given View contentView back to the
     * super.setContentView call.
     */
    @Override
    public void setContentView(View contentView) {
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams param) {
        super.setContentView(contentView, param);
        // Every setContentView overload ends here. The helper must register the same view and
        // params the activity received.
        slidingHelper.registerAboveContentView(contentView, param);
    }

    /**
     * Calling this will set the View layoutResID as the Behind View that scrolls
     * with the SlidingMenu
     */
    @Override
    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * Calling this will set the View view as the Behind View that scrolls with
     * the SlidingMenu
     */
    @Override
    public void setBehindContentView(View view) {
        setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Calling this will set the View view as the Behind View that scrolls with
     * the SlidingMenu
     */
    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // The behind view goes only to the helper, never to the activity's own content.
        slidingHelper.setBehindContentView(view, layoutParams);
    }

    /**
     * Get the SlidingMenu attached to this activity
     *
     * @return the SlidingMenu
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingHelper.getSlidingMenu();
    }

    /**
     * Calling this will toggle the display of the BehindView that containing the
     * SlidingMenu, if the BehindView is shown it will be hidden, if hidden it will
     * be shown
     *
     */
    @Override
    public void toggle() {
        slidingHelper.toggle();
    }

    /**
     * Calling this will set the BehindView slid in and the above view hidden
     *
     */
    @Override
    public void showContent() {
        slidingHelper.showContent();
    }

    /**
     * Calling this will set the BehindView slid out fully, to reveal the SlidingMenu
     *
     */
    @Override
    public void showMenu() {
        slidingHelper.showMenu();
    }

    /**
     * Calling this will set the BehindView slid out fully, to reveal the
     * SecondaryMenu
     *
     */
    @Override
    public void showSecondaryMenu() {
        slidingHelper.showSecondaryMenu();
    }

    @Override
    public void setSlidingActionBarEnabled(boolean b) {
        slidingHelper.setSlidingActionBarEnabled(b);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = slidingHelper.onKeyUp(keyCode, event);
        // If the helper handles the key, the activity never sees it.
        if (b) return b;

        return super.onKeyUp(keyCode, event);
    }

}
