/*
 * Contract for access to the frame's CoordinatorLayout and NestedScrollView and for switching
 * nested scrolling on or off; implemented by the material base classes and MaterialFrameView.
 */
package com.baidu.duer.smartmate.base.material;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;

/**
 * 提供NestedScrollView（嵌套滑动）框架支持
 */
public interface NestedScrollHost {

    void setNestedScrollViewEnabled(boolean enabled);

    NestedScrollView getNestedScrollView();

    CoordinatorLayout getCoordinatorLayout();

}
