/*
 * Supplies the three views that ContentViewBuilder stacks, called in the order no-data, content,
 * notify. Each may be null, and the two assist views are used only when they extend
 * CompatAssistView.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
    /**
     * 创建内容view
     */
    View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * 创建无数据view
     * @param context
     * @return
     */
    View onCreateNodataView(Context context);

    /**
     * 创建提示view
     * @param context
     * @return
     */
    View onCreateNotifyView(Context context);
}
