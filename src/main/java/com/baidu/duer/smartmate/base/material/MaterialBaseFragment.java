/*
 * Fragment base that installs a MaterialFrameView as its frame and exposes that frame's
 * CoordinatorLayout and NestedScrollView.
 */
package com.baidu.duer.smartmate.base.material;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;

import com.baidu.duer.smartmate.base.ui.BaseFragment;
import com.baidu.duer.smartmate.base.view.FrameViewProvider;

/**
 * Material Design 框架化基类fragment (注意：此类必须被二次继承)
 */

public abstract class MaterialBaseFragment extends BaseFragment implements NestedScrollHost {

    /**
     * Assigned in newInstanceFrameView. Both getters read it, so they need that call to have run
     * and the frame view to exist.
     */
    MaterialFrameView frameView;

    @Override
    protected FrameViewProvider newInstanceFrameView() {
        frameView = new MaterialFrameView(this);
        return frameView;
    }

    @Override
    public CoordinatorLayout getCoordinatorLayout() {
        return frameView.getCoordinatorLayout();
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        return frameView.getNestedScrollView();
    }
}
