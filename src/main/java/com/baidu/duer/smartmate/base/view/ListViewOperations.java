/*
 * Operations a controller exposes over a list: refresh state, header and footer views, adapter
 * binding and item clicks. PullToRefreshListController implements them through
 * PullToRefreshControl by acting on a pull-to-refresh list.
 */
package com.baidu.duer.smartmate.base.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public interface ListViewOperations {
    void setRefreshing(int delayMillis);

    void onRefreshComplete();

    void addHeaderView(View headerView);

    void addFooterView(View footerView);

    void removeHeaderView(View headerView);

    void removeFooterView(View footerView);

    void setAdapter();

    void setAdapter(BaseAdapter adapter);

    boolean isRefreshing();

    ListView getListView();

    void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);
}
