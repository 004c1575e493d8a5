/*
 * Callback that builds a header view inside the given container.
 */
package com.baidu.duer.smartmate.base.material;

import android.view.View;
import android.view.ViewGroup;

/**
 * 提供顶部Header（NestedScrollView）支持
 */
public interface HeaderViewProvider {

    View buildHeaderView(ViewGroup container);

}
