/*
 * Interface through which a fragment reaches its host activity and title bar, attaches itself, and
 * sets nested scrolling and title bar visibility for itself.
 */
package com.baidu.duer.smartmate.base.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.baidu.duer.smartmate.base.view.TitleBarView;

public interface ActivityProxy {
    public Activity getHostActivity();

    void attachFragment(boolean fragment, Fragment mTarget);

    public TitleBarView getTitleBar();

    void setNestedScrollEnabled(boolean enabled, Fragment fragment);

    void setTitleBarVisible(boolean visible, Fragment fragment);
}
