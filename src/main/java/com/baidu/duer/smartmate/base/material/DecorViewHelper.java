/*
 * Builds the title bar and content area of a decorated screen. createTitleBar makes a
 * ToolbarLayout that keeps this helper as its decor callback. createContentView stacks the host's
 * no-data view under the host's real content inside one RelativeLayout. The host ViewFactory
 * supplies both views, and header requests go to the HeaderViewProvider. getTitleBar and
 * setNodataViewEnable act on views kept from those two calls, so those calls must run first.
 */
package com.baidu.duer.smartmate.base.material;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.duer.smartmate.base.view.CompatAssistView;
import com.baidu.duer.smartmate.base.view.NodataLayout;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.base.view.ViewFactory;

/**
 * 装饰类帮助类
 */

public class DecorViewHelper implements MaterialDecor {

    private Context context;
    private ViewFactory host;
    private ToolbarLayout titleBar;
    /**
     * Set only when the host's no-data view is a CompatAssistView; until then it stays null.
     */
    private CompatAssistView nodataView;
    private HeaderViewProvider callbacks;

    public DecorViewHelper(Context context, ViewFactory host, HeaderViewProvider callbacks) {
        this.context = context;
        this.host = host;
        this.callbacks = callbacks;
    }

    public View createTitleBar() {
        this.titleBar = new ToolbarLayout(context, LayoutInflater.from(context), this);
        return titleBar.getView();
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout contentRoot = new RelativeLayout(context);

        View nodata = host.onCreateNodataView(context);

        // A no-data view of any other type is dropped and never added to the layout.
        if (nodata != null && nodata instanceof CompatAssistView) {
            nodataView = (CompatAssistView) nodata;
        }

        // A view that already has a parent is not added again, since Android throws
        // IllegalStateException when a child with a parent is added.
        if (nodataView != null && nodataView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Added before the content view, so the content, added later in the same
            // RelativeLayout, draws on top of it.
            contentRoot.addView(nodataView, params);
        }

        // contentRoot is passed only as the inflation parent. The host must return a view without
        // a parent, because the next line attaches it.
        View contentView = host.onCreateContentViewCompat(inflater, contentRoot, savedInstanceState);
        contentRoot.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return contentRoot;
    }

    public View createNodataView(Context context) {
        return new NodataLayout(context);
    }

    @Override
    public View buildHeaderView(ViewGroup container) {
        return callbacks.buildHeaderView(container);
    }

    @Override
    public void setNodataViewEnable(boolean enable) {
        // GONE rather than INVISIBLE, so a hidden no-data view takes no part in layout.
        nodataView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public TitleBarView getTitleBar() {
        return titleBar;
    }
}
