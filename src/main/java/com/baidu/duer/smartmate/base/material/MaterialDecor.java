/*
 * Decor contract: a header provider plus a no-data toggle and access to the title bar.
 */
package com.baidu.duer.smartmate.base.material;

import com.baidu.duer.smartmate.base.view.TitleBarView;

/**
 * 装饰类接口
 */

public interface MaterialDecor extends HeaderViewProvider {

    void setNodataViewEnable(boolean enable);

    TitleBarView getTitleBar();
}
