package com.baidu.duer.libcore.view.tab.indicator;

import com.baidu.duer.libcore.view.tab.TabIndicatorController;

/**
 * Told of the previous and the newly selected tab.
 */
public interface OnIndicatorPageChangeListener extends TabIndicatorController.OnItemSelectListener {
}
