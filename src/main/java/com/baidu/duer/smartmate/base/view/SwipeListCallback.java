package com.baidu.duer.smartmate.base.view;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * desc   : 下拉刷新上拉加载回调
 */
public interface SwipeListCallback {
    /**
     * 
     *子类需要自己实现整个view的构建操作
     * @param view
     */
    void onViewCreated(View view);

    /**
     * 返回true,开启下拉刷新上拉加载功能
     *
     * @return
     */
    boolean openSwipeRefresh();

    /**
     * 构建adapter,有了adapter对象之后，子类就可以监听onItemClickListener
     * @return
     */
    BaseAdapter buildAdapter();

    /**
     * 立即刷新数据
     */
    void refreshData();

    /**加载更多数据*/
    void loadMoreData();
}
