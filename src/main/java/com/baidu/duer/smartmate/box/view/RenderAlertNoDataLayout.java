/*
 * Empty-state view that keeps NodataLayout's behaviour and only supplies a different layout
 * resource, the alert guide layout.
 */
package com.baidu.duer.smartmate.box.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.view.NodataLayout;

public class RenderAlertNoDataLayout extends NodataLayout {
    public RenderAlertNoDataLayout(Context context) {
        super(context);
    }

    public RenderAlertNoDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_render_alert_guide;
    }
}
