/*
 * Extends the list operations with access to the wrapped PullToRefreshListView, its pull mode and
 * its two-direction refresh listener. setPullToRefreshListView swaps the list the controller
 * drives, so later calls act on the new one.
 */
package com.baidu.duer.smartmate.base.view;

import android.widget.AdapterView;

import com.leon.pulltorefresh.PullToRefreshBase;
import com.leon.pulltorefresh.PullToRefreshListView;

public interface PullToRefreshControl extends ListViewOperations {
    /**
     * 获取内部的{@link PullToRefreshListView}
     */
    PullToRefreshListView getPullToRefreshListView();

    /**
     * 设置下拉刷新列表模式
     */
    void setMode(PullToRefreshBase.Mode mode);

    /**
     * 给内部PullToRefreshListView设置刷新监听器
     */
    void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener);

    void setPullToRefreshListView(
            PullToRefreshListView listView);

    @Override
    void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);
}
