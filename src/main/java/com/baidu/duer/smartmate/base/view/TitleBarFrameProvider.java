/*
 * Builds a RelativeLayout frame that stacks a title bar above a content view, taking both views
 * from a wrapped FrameViewProvider. createFrameView asks for the title bar first and adds it with
 * a generated id. It then asks for the content, passing the frame as container, and places it
 * below the title bar when one was added. A view that already has a parent is left out of the
 * frame.
 */
package com.baidu.duer.smartmate.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 自定义 TitleBarFrameView
 */
public class TitleBarFrameProvider implements FrameViewProvider {

    private FrameViewProvider delegate;

    public TitleBarFrameProvider(FrameViewProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createFrameView(Activity activity, LayoutInflater inflater, Bundle savedInstanceState) {
        RelativeLayout frameView = new RelativeLayout(activity);

        View titleBar = onCreateTitleBar();
        if (titleBar != null && titleBar.getParent() == null) {

            int actionbarHeight = 0;
            TypedValue typedValue = new TypedValue();
            if (activity.getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, typedValue, true)) {
                actionbarHeight = TypedValue.complexToDimensionPixelSize(
                        typedValue.data, activity.getResources().getDisplayMetrics());
            }

            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleBar.setLayoutParams(titleLayoutParams);

            // The generated id lets the content's BELOW rule refer to the title bar; generated ids
            // stay below the aapt range, so they do not clash with R.id values.
            titleBar.setId(ViewIdGenerator.generateId());

            frameView.addView(titleBar);
        }
        View contentView = onCreateContentView(inflater, frameView, savedInstanceState);
        // The content is skipped if it is null, already has a parent, or is the frame itself,
        // which would make the frame its own child.
        if (contentView != null && contentView.getParent() == null && contentView != frameView) {
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Without an attached title bar the content fills the frame from the top.
            if (titleBar != null && titleBar.getParent() == frameView) {
                contentLayoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            contentView.setLayoutParams(contentLayoutParams);
            frameView.addView(contentView);
        }


        return frameView;
    }

    @Override
    public View onCreateTitleBar() {
        return delegate.onCreateTitleBar();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onContentViewCreated(View view) {
        delegate.onContentViewCreated(view);
    }
}
