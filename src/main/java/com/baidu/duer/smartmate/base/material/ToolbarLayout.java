/*
 * Builds a collapsing app bar (app bar, collapsing toolbar, toolbar, header area, tab indicator
 * and title bar) from one inflated layout and exposes it through TitleBarView, forwarding most
 * calls to the inner TitlebarLayout via a ViewHolder. The constructor inflates the layout and then
 * builds the ViewHolder, which asks MaterialDecor for a header view, falls back to a default
 * header, pushes the header below the title bar and status bar, and registers offset listeners
 * that fade the header and move the title between header and bar. The context is cast to Activity,
 * so it must be one. The other methods resize the bar, the indicator or a NestedScrollView once
 * layout heights are known.
 */
package com.baidu.duer.smartmate.base.material;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.view.tab.view.FixedIndicatorView;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.base.view.StypeType;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.base.view.TitlebarLayout;
import com.baidu.duer.smartmate.res.R;

public class ToolbarLayout implements TitleBarView {
    private Context context;
    /**
     * Supplies the custom header view; it is read during ViewHolder construction.
     */
    private MaterialDecor viewCallback;
    private ViewHolder viewHolder;

    public ToolbarLayout(Context context, LayoutInflater inflater, MaterialDecor viewCallback) {
        this.context = context;
        // Must be assigned before the ViewHolder is built, because the ViewHolder constructor
        // calls createHeaderView, which reads this field; swapping the two lines would throw a
        // NullPointerException.
        this.viewCallback = viewCallback;
        View rootView = inflater.inflate(R.layout.du_toolbar_layout, null);
        viewHolder = new ViewHolder(context, rootView);
    }

    public View getView() {
        return viewHolder.getView();
    }

    public CollapsingToolbarLayout getCollapsingToolbar() {
        return viewHolder.getCollapsingToolbar();
    }

    @Override
    public void setTitle(int text) {
        // Resolves the string resource and goes through setTitle2, so both the title bar and the
        // default header's title, if present, receive the same text.
        viewHolder.setTitle2(context.getString(text));
    }

    @Override
    public void setTitle(CharSequence text) {
        viewHolder.setTitle2(text);
    }

    @Override
    public void setTitleIcon(int resId) {
        viewHolder.getTitleBarLayout().setTitleIcon(resId);
    }

    @Override
    public void setLeftImageView(int resId) {
        viewHolder.getTitleBarLayout().setLeftImageView(resId);
    }

    @Override
    public void setTitleBarTextLeftVisible(int visibility) {
        viewHolder.getTitleBarLayout().setTitleBarTextLeftVisible(visibility);
    }

    @Override
    public void setTitleBarTextLeft(View.OnClickListener listener) {
        viewHolder.getTitleBarLayout().setTitleBarTextLeft(listener);
    }

    @Override
    public void setLeftViewVisibile(int visibility) {
        viewHolder.getTitleBarLayout().setLeftViewVisibile(visibility);
    }

    @Override
    public void setBackground(int resourceId) {
        viewHolder.getAppBarLayout().setBackgroundResource(resourceId);
    }

    @Override
    public TextView getTitleTv() {
        return viewHolder.getTitleBarLayout().getTitleTv();
    }

    @Override
    public ImageView getTitleIcon() {
        return viewHolder.getTitleBarLayout().getTitleIcon();
    }

    @Override
    public int getVisibility() {
        return viewHolder.getView().getVisibility();
    }

    @Override
    public void setRightActionImageView1(int resId, View.OnClickListener listener) {
        viewHolder.getTitleBarLayout().setRightActionImageView1(resId, listener);
    }

    @Override
    public void setRightActionIv1Padding(int left, int top, int right, int bottom) {
        viewHolder.getTitleBarLayout().setRightActionIv1Padding(left, top, right, bottom);
    }

    @Override
    public void setRightActionTextView(int rightActionTvRes, View.OnClickListener listener) {
        viewHolder.getTitleBarLayout().setRightActionTextView(rightActionTvRes, listener);
    }

    @Override
    public void setRightActionImageView2(int resId, View.OnClickListener listener) {
        viewHolder.getTitleBarLayout().setRightActionImageView2(resId, listener);
    }

    @Override
    public void setCloseViewVisible(int visibility) {
        viewHolder.getTitleBarLayout().setCloseViewVisible(visibility);
    }

    @Override
    public void setTitleClickListener(View.OnClickListener listener) {
        viewHolder.getTitleBarLayout().setTitleClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Same view as getView() returns, reached through the holder's field directly.
        viewHolder.rootView.setVisibility(visibility);
    }

    @Override
    public void setLeftImageView(int resId, View.OnClickListener listener) {
        viewHolder.getTitleBarLayout().setLeftImageView(resId, listener);
    }

    @Override
    public void setTag(Object key) {
        viewHolder.getTitleBarLayout().setTag(key);
    }

    @Override
    public Object getTag() {
        return viewHolder.getTitleBarLayout().getTag();
    }

    @Override
    public void setCloseView(View.OnClickListener listener) {
        viewHolder.getTitleBarLayout().setCloseView(listener);
    }

    @Override
    public void setStyle(StypeType type) {
        viewHolder.applyStyle(type);
    }

    @Override
    public TextView getRightActionTextVew() {
        return viewHolder.getTitleBarLayout().getRightActionTextVew();
    }

    @Override
    public void setTitleIconVisibility(int visibility) {
        viewHolder.getTitleBarLayout().setTitleIconVisibility(visibility);
    }

    @Override
    public void setTitleIconLoading() {
        viewHolder.getTitleBarLayout().setTitleIconLoading();
    }

    public View createHeaderView(ViewGroup rootView) {
        // Called from ViewHolder construction while this object is still being built; a null
        // result makes the holder inflate the default header instead.
        return viewCallback.buildHeaderView(rootView);
    }

    public void setHeaderVisibility(int visibility) {
        if (this.viewHolder.getHeaderLayout() == null) {
            Log.d("ToolbarLayout", "this.mViewHolder.getHeaderLayout() is empty");
            return;
        }

        // Only the header container's visibility changes; the toolbar, indicator and title bar are
        // untouched.
        this.viewHolder.getHeaderLayout().setVisibility(visibility);
    }

    public FixedIndicatorView getIndicatorView() {
        return viewHolder.getIndicatorView();
    }

    public void setIndicatorVisibility(int visibility) {
        viewHolder.setIndicatorVisibility(visibility);
    }

    public void setToolbarHeight(int height) {
        // Height is status bar height plus the title_height dimension plus the extra amount; the
        // sum of the first two is truncated to int before adding, e.g. 60 + 144.0 → 204, plus 200
        // gives 404 px.
        int toHeight = (int) (StatusBarUtils.getStatusBarHeight(
                this.context) + this.context.getResources().getDimension(R.dimen.title_height))
                + height;
        // -1 is MATCH_PARENT for the width.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(
                -1, toHeight);
        // Despite the holder method's name, these params go onto the collapsing toolbar layout,
        // not the app bar.
        viewHolder.setAppBarLayoutParams(params);
        // Minimum height equal to the full height, together with flags 3 (scroll |
        // exitUntilCollapsed), means the collapsing toolbar scrolls only down to its minimum
        // height, so it stays at full height.
        viewHolder.getCollapsingToolbar().setMinimumHeight(toHeight);
        ((AppBarLayout.LayoutParams) viewHolder.getCollapsingToolbar().getLayoutParams()).setScrollFlags(3);
        viewHolder.getAppBarLayout().requestLayout();
        viewHolder.getCollapsingToolbar().requestLayout();
    }

    /**
     * 设置是否拖拽
     *
     * @param dragEnabled true允许拖拽  false不允许拖拽
     */
    public void setDragEnabled(boolean dragEnabled) {
        // Both branches replace any existing behavior with a fresh AppBarLayout.Behavior, dropping
        // its previous state. Disabling installs a drag callback that always refuses, so dragging
        // on the app bar itself no longer scrolls it; enabling clears the callback to restore
        // default dragging. The app bar's params must be CoordinatorLayout params or the cast
        // fails.
        if (!dragEnabled) {
            CoordinatorLayout.LayoutParams mLayoutParams = (CoordinatorLayout.LayoutParams) viewHolder.getAppBarLayout().getLayoutParams();
            mLayoutParams.setBehavior(new AppBarLayout.Behavior());
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) mLayoutParams.getBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
        } else {
            CoordinatorLayout.LayoutParams mLayoutParams = (CoordinatorLayout.LayoutParams) viewHolder.getAppBarLayout().getLayoutParams();
            mLayoutParams.setBehavior(new AppBarLayout.Behavior());
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) mLayoutParams.getBehavior();
            behavior.setDragCallback((AppBarLayout.Behavior.DragCallback) null);
        }
    }

    /**
     * 设置appBarLayout的高度
     *
     * @param height
     */
    public void setAppBarHeight(int height) {
        ViewGroup.LayoutParams layoutParams = viewHolder.getAppBarLayout().getLayoutParams();
        // Height is in pixels; the existing params object is edited and set back so a new layout
        // pass is requested.
        layoutParams.height = height;
        viewHolder.getAppBarLayout().setLayoutParams(layoutParams);
    }

    /**
     * 获取appBarLayout高度
     */
    public int getAppBarHeight() {
        // Returns the measured height, which is 0 until the app bar has been laid out.
        return viewHolder.getAppBarLayout().getHeight();
    }

    /**
     * 设置NestedScrollView是否支持嵌套滑动，true则权限给NestedScrollView，false则权限给appBarLayout
     *
     * @param coordinatorLayout
     * @param nestedScrollView：嵌套这个View的滑动权限
     * @param nested（true：支持嵌套滑动    false：不支持嵌套滑动）
     */
    public void adjustNestedScroll(final CoordinatorLayout coordinatorLayout, final
    NestedScrollView nestedScrollView, boolean nested) {
        // Returns without changes when the scroll view is null or has no layout params yet.
        if (nestedScrollView == null || nestedScrollView.getLayoutParams() == null) {
            return;
        }
        nestedScrollView.setNestedScrollingEnabled(nested);
        final ViewGroup.LayoutParams params = nestedScrollView.getLayoutParams();
        // Non-nested case: on the coordinator's next layout the scroll view takes the space left
        // under the app bar, e.g. 1920 − 600 = 1320 px. The listener removes itself first so it
        // runs once.
        if (nested == false) {
            //使NestedScrollView占满剩下的高度
            coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    params.height = coordinatorLayout.getHeight() - getAppBarHeight();
                    nestedScrollView.setLayoutParams(params);
                    nestedScrollView
                            .requestLayout();
                }
            });
        } else {
            // Nested case: after a fixed 200 ms delay the height becomes coordinator minus title
            // bar, status bar and indicator heights, e.g. 1920 − 144 − 60 − 120 = 1596 px,
            // ignoring the app bar's header.
            nestedScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    params.height = coordinatorLayout
                            .getHeight() - viewHolder.titleBarLayout.getHeight() -
                            StatusBarUtils.getStatusBarHeight(context) - viewHolder
                            .indicatorView.getHeight();
                    nestedScrollView.setLayoutParams(params);
                    nestedScrollView.requestLayout();
                }
            }, 200);
        }
    }

    /**
     * 封装所有view的控制
     */
    protected class ViewHolder {
        Context context;

        View rootView;
        AppBarLayout appBarLayout;
        CollapsingToolbarLayout collapsingToolbarLayout;
        Toolbar toolbar;
        RelativeLayout headerLayout;
        FixedIndicatorView indicatorView;
        TextView headerTitleView;
        TitlebarLayout titleBarLayout;
        /**
         * Title bar text captured while the bar is not fully collapsed; restored when collapsed
         * only if there is no header title view.
         */
        String savedTitle;

        public ViewHolder(final Context context, View view) {
            this.context = context;
            this.rootView = view;
            appBarLayout = (AppBarLayout) view.findViewById(R.id
                    .du_appbar_layout);
            toolbar = (Toolbar) view.findViewById(R.id.du_toolbar);
            headerLayout = (RelativeLayout) view.findViewById(R.id
                    .du_header_layout);
            indicatorView = (FixedIndicatorView) view
                    .findViewById(R.id.du_fixed_indicatorView);
            titleBarLayout = (TitlebarLayout) view.findViewById(R.id
                    .title_bar_layout);
            collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id
                    .du_collapse_layout);
            // Uses the MaterialDecor header when one is returned, otherwise the default header,
            // which also registers the title-swapping listener.
            View headerView = resolveHeaderView(headerLayout);
            headerLayout.addView(headerView);
            // Throws ClassCastException if the context is not an Activity.
            final Activity activity = (Activity) context;
            StatusBarUtils.setStatusBarAlpha(activity, 0,
                    toolbar);
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout
                    .LayoutParams) headerLayout
                    .getLayoutParams();
            // Without CollapsingToolbarLayout params the constructor stops here, so the header
            // margin, dark status bar icons and fade listener are all skipped.
            if (params == null) {
                return;
            }
            // Top margin is title_height plus status bar height so the header starts just below
            // the title bar.
            params.setMargins(0, (int) context.getResources().getDimension(R.dimen.title_height) +
                    StatusBarUtils.getStatusBarHeight(context), 0, 0);
            headerLayout.setLayoutParams(params);
            StatusBarUtils.setDarkStatusBarIcon(activity);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                int lastOffset = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, final int offset) {
                    // Repeated offsets are ignored; the initial -1 lets the first real offset
                    // through.
                    if (this.lastOffset == offset) {
                        return;
                    }
                    this.lastOffset = offset;
                    int total = 0;

                    if (headerLayout != null) {
                        total = headerLayout.getHeight();
                    }
                    // Alpha falls from 1 to 0 over half the header height: offset is 0 expanded
                    // and negative as the bar collapses, e.g. height 400 gives total 200, offset
                    // -100 gives alpha 0.5 and -200 gives 0.
                    total /= 2;
                    headerLayout.setAlpha(1 + (float) offset / (float) total);
                }
            });

        }

        private View resolveHeaderView(RelativeLayout headerLayout) {

            // Calls the outer ToolbarLayout method, which delegates to MaterialDecor.
            View headerView = createHeaderView(headerLayout);
            if (headerView != null) {
                return headerView;
            }
            return createDefaultHeader(headerLayout);
        }

        private View createDefaultHeader(ViewGroup headerLayout) {
            // Not attached here; the constructor adds the returned view to the header layout.
            View headerView = LayoutInflater.from(context).inflate(R.layout.du_toolbar_default_header, headerLayout, false);
            this.headerTitleView = (TextView) headerView.findViewById(R.id.du_header_title);
            // Only the default header gets this listener, so a custom header leaves the title bar
            // text unchanged while scrolling.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener
                    () {
                int lastOffset = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (lastOffset == verticalOffset) {
                        return;
                    }
                    lastOffset = verticalOffset;
                    // Fully collapsed when the offset reaches the total scroll range: the bar
                    // shows the header title text, or savedTitle if the header has no title view.
                    // Otherwise the current bar text is saved and the bar title cleared, so the
                    // title shows in the bar only when collapsed.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (headerTitleView != null) {
                            titleBarLayout.setTitle(headerTitleView
                                    .getText());
                        } else {
                            titleBarLayout.setTitle(savedTitle);
                        }

                    } else {
                        savedTitle = titleBarLayout.getTitleTv().getText().toString();
                        titleBarLayout.setTitle("");
                    }
                }
            });
            return headerView;
        }


        /**
         * Null is ignored. Only the black style reaches the title bar; it also turns the header
         * title white and clears dark status bar icons. Any other style only sets dark status bar
         * icons.
         */
        public void applyStyle(StypeType type) {
            if (type == null) {
                return;
            }
            if (StypeType.black.equals(type)) {
                titleBarLayout.setStyle(type);
                if (this.headerTitleView != null) {
                    this.headerTitleView.setTextColor(context.getResources().getColor(R.color
                            .vpi_white));
                }

                StatusBarUtils.clearDarkStatusBarIcon((Activity)
                        context);
            } else {
                StatusBarUtils.setDarkStatusBarIcon((Activity) context);
            }

        }

        /**
         * Keeps bar and default header titles in step; with a custom header only the bar changes.
         */
        public void setTitle2(CharSequence title2) {
            titleBarLayout.setTitle(title2);
            if (headerTitleView != null) {
                headerTitleView.setText(title2);
            }
        }

        /**
         * Despite the name, the params are applied to the collapsing toolbar layout.
         */
        public void setAppBarLayoutParams(AppBarLayout.LayoutParams params) {
            collapsingToolbarLayout.setLayoutParams(params);
            collapsingToolbarLayout.requestLayout();
        }

        public View getView() {
            return rootView;
        }

        public TitlebarLayout getTitleBarLayout() {
            return titleBarLayout;
        }

        public AppBarLayout getAppBarLayout() {
            return appBarLayout;
        }

        public CollapsingToolbarLayout getCollapsingToolbar() {
            return collapsingToolbarLayout;
        }

        public Toolbar getToolbar() {
            return toolbar;
        }

        public RelativeLayout getHeaderLayout() {
            return headerLayout;
        }

        public FixedIndicatorView getIndicatorView() {
            return indicatorView;
        }

        public void setIndicatorVisibility(int visibility) {
            indicatorView.setVisibility(visibility);
            // This is the declared layout height, which can be a negative MATCH_PARENT or
            // WRAP_CONTENT constant rather than pixels.
            final int titleBarHeight = titleBarLayout.getLayoutParams().height;

            ConsoleLog.debug(ToolbarLayout.class, "titleBarHeight:" + titleBarHeight);
            indicatorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    indicatorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // A hidden indicator contributes 0, so the toolbar shrinks back to the title
                    // bar height, e.g. 144 + 120 = 264 when visible and 144 when not.
                    int indicatorHeight = (indicatorView.getVisibility() == View.VISIBLE) ?
                            indicatorView.getHeight() : 0;
                    // Assumes the toolbar sits in a FrameLayout-compatible parent; other params
                    // types make this cast fail.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar
                            .getLayoutParams();
                    params.height = titleBarHeight + indicatorHeight;
                    params.gravity = Gravity.TOP;
                    toolbar.setLayoutParams(params);
                    appBarLayout.requestLayout();
                }
            });
        }
    }
}
