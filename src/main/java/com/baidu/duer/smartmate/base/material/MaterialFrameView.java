/*
 * Builds the material frame. It inflates du_material_layout_base, places the delegate's title bar
 * in the CoordinatorLayout and the delegate's content in the NestedScrollView, and keeps both
 * containers for later lookup. The creation callbacks forward straight to the delegate, which is
 * the activity or fragment base. The getters read state from createFrameView, so that call must
 * come first.
 */
package com.baidu.duer.smartmate.base.material;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.sdk.res.R;
import com.baidu.duer.smartmate.base.view.FrameViewProvider;

public class MaterialFrameView implements NestedScrollHost, FrameViewProvider {

    /**
     * The screen this frame serves; it supplies the title bar and content views.
     */
    private FrameViewProvider delegate;
    private FrameViewHolder frameHolder;

    public MaterialFrameView(FrameViewProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createFrameView(Activity activity, LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null root, so the returned frame has no parent and the caller attaches
        // it.
        View frameView = inflater.inflate(R.layout.du_material_layout_base, null);
        frameHolder = new FrameViewHolder(frameView);

        View toolbarView = onCreateTitleBar();
        // The title bar goes into the coordinator before the content is built, so the content
        // callbacks can already reach getTitleBar.
        frameHolder.coordinatorLayout.addView(toolbarView);

        // The scroll view is the inflation parent. It is also where the content is added, and a
        // NestedScrollView holds only one direct child, so this runs once per frame.
        View contentView = onCreateContentView(inflater, frameHolder.nestedScrollView, savedInstanceState);
        frameHolder.nestedScrollView.addView(contentView);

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
    public void onContentViewCreated(View contentView) {
        delegate.onContentViewCreated(contentView);
    }


    @Override
    public CoordinatorLayout getCoordinatorLayout() {
        // Both getters need createFrameView to have filled frameHolder first.
        return frameHolder.coordinatorLayout;
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        return frameHolder.nestedScrollView;
    }

    @Override
    public void setNestedScrollViewEnabled(boolean enabled) {

    }

    /**
     * Caches the two container lookups from the inflated frame.
     */
    private static class FrameViewHolder {
        public CoordinatorLayout coordinatorLayout;
        public NestedScrollView nestedScrollView;

        private FrameViewHolder(View contentView) {
            coordinatorLayout = (CoordinatorLayout) contentView.findViewById(R.id.du_coordinator_layout);
            // The du_frame_layout id refers to the NestedScrollView.
            nestedScrollView = (NestedScrollView) contentView.findViewById(R.id.du_frame_layout);
        }
    }

}
