/*
 * Drives a pull-to-refresh list for a screen and reports list events back to a ListCallback.
 * createContentView inflates the layout, and onViewCreated must then be called with that view: it
 * finds the list, registers the controller as its refresh listener and gives the callback
 * onContentReady. Pull-down gestures reach onRefreshRequested and pull-up gestures reach
 * loadMoreData, and the callback ends either one by calling onRefreshComplete. Most list methods
 * use the list field without a null check, so onViewCreated or setPullToRefreshListView must have
 * run first.
 */
package com.baidu.duer.smartmate.base.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.duer.smartmate.R;
import com.leon.pulltorefresh.PullToRefreshBase;
import com.leon.pulltorefresh.PullToRefreshListView;

/**
 * 下拉刷新控制器
 */
public class PullToRefreshListController implements PullToRefreshControl, PullToRefreshBase.OnRefreshListener2 {

    /**
     * The list every operation acts on; null until onViewCreated or setPullToRefreshListView sets
     * it, and replaceable later.
     */
    protected PullToRefreshListView mPullRefreshListView;
    /**
     * May be null; every use is null-checked, and with no callback the controller neither
     * registers as refresh listener nor supplies an adapter through setAdapter().
     */
    private ListCallback mCallback;

    /**
     * Last adapter bound, as returned by getAdapter.
     */
    private BaseAdapter mAdapter;

    /**
     * Only used for delayed refreshes and created on first need by getHandler.
     */
    Handler mHandler;

    /**
     * 生成一个PullToRefreshController，需要传递PullToRefreshListController.ListCallback <br/>
     * e.g. <br/>
     * 1. <br/> new PullToRefreshListController(this) <br/>
     * 2. <br/> new PullToRefreshListController(new PullToRefreshListController.ListCallback() {
     *
     * public BaseAdapter provideAdapter() {...} public void onContentReady(View contentView) {...} })
     */
    public PullToRefreshListController(ListCallback callback) {
        mCallback = callback;
    }

    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the caller attaches it and supplies the layout
        // params.
        return inflater.inflate(R.layout.du_pulltorefreshlistview, null);
    }

    public void onViewCreated(View contentView) {
        mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pulltorefreshListView);
        // Binding happens before onContentReady, so the listener is in place when the callback
        // starts using the list.
        bindRefreshListener();
        if (mCallback != null) {
            mCallback.onContentReady(contentView);
        }
    }

    private void bindRefreshListener() {
        // Skipped without a callback, because the listener methods would have nothing to forward
        // to.
        if (mPullRefreshListView != null && mCallback != null) {
            mPullRefreshListView.setOnRefreshListener(this);
        }
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        mPullRefreshListView.setMode(mode);
    }

    @Override
    public void setRefreshing(int delayMillis) {
        // A positive delay posts the refresh, e.g. 300 shows the refresh state 300 ms later on
        // whatever list is current at that moment; zero or a negative value refreshes at once.
        if (delayMillis > 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing();
                }
            }, delayMillis);
        } else {
            mPullRefreshListView.setRefreshing();
        }
    }

    @Override
    public void onRefreshComplete() {
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void addHeaderView(View headerView) {
        // Null views are ignored; headers and footers go onto the inner ListView, not the
        // refreshable wrapper.
        if (headerView != null) {
            mPullRefreshListView.getRefreshableView().addHeaderView(headerView);
        }
    }

    @Override
    public void addFooterView(View footerView) {
        if (footerView != null) {
            mPullRefreshListView.getRefreshableView().addFooterView(footerView);
        }
    }

    @Override
    public void removeHeaderView(View headerView) {
        if (headerView != null) {
            mPullRefreshListView.getRefreshableView().removeHeaderView(headerView);
        }
    }

    @Override
    public void removeFooterView(View footerView) {
        if (footerView != null) {
            mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
        }
    }

    /**
     * 用于主动通知Controller设置Adapter，比如切换了相应的data数据，通知Adapter刷新绑定数据；但是因为是否切换AdapterView没有关系，所以内部直接赋值 same instance
     */
    @Override
    public void setAdapter() {
        // Cleared first, so getAdapter returns null when there is no list, no callback or the
        // callback returns null; in those cases the list keeps whatever adapter it had.
        mAdapter = null;
        if (mPullRefreshListView != null && mCallback != null) {
            BaseAdapter adapter = mCallback.provideAdapter();
            if (adapter != null) {
                mPullRefreshListView.setAdapter(adapter);
                mAdapter = adapter;
            }
        }
    }

    /**
     * 直接设置adapter
     */
    @Override
    public void setAdapter(BaseAdapter adapter) {
        // Unlike setAdapter(), there are no checks: the list must exist, and a null adapter is
        // stored and passed on as is.
        mAdapter = adapter;
        mPullRefreshListView.setAdapter(adapter);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 设置下拉、上拉监听器
     */
    @Override
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
        // bindRefreshListener registers the controller through this same setter on the list, so a
        // listener passed here competes with the controller for the list's refresh events.
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public PullToRefreshListView getPullToRefreshListView() {
        return mPullRefreshListView;
    }

    /**
     * 用于主动通知Controller切换AdapterView，比如一个页面有多个adapterview <br/>
     * 因为<b>已经生成的AdapterView的Listener需要重置<b/>，比如下拉上拉tablistview的listener需要重新setListener <br/>
     */
    @Override
    public void setPullToRefreshListView(
            PullToRefreshListView listView) {
        // Rebinds the refresh listener to the new list; the adapter, mode, item click listener and
        // header or footer views stay on the old list and must be set again.
        this.mPullRefreshListView = listView;
        bindRefreshListener();
    }

    @Override
    public boolean isRefreshing() {
        return mPullRefreshListView.isRefreshing();
    }

    @Override
    public ListView getListView() {
        // The inner ListView, which also holds the header and footer views.
        return mPullRefreshListView.getRefreshableView();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mPullRefreshListView.setOnItemClickListener(listener);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down maps to onRefreshRequested; the callback must call onRefreshComplete later to
        // end the refresh state.
        if (mCallback != null) {
            mCallback.onRefreshRequested();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up maps to loadMoreData, which also ends with onRefreshComplete.
        if (mCallback != null) {
            mCallback.loadMoreData();
        }
    }

    private Handler getHandler() {
        // A Handler built without a Looper binds to the current thread's looper, here the thread
        // of the first delayed setRefreshing call.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Implemented by the owning screen: onContentReady comes from onViewCreated, provideAdapter
     * from setAdapter(), and the other two from pull gestures.
     */
    public interface ListCallback {
        /**
         * 内容view创建完成后回调
         */
        void onContentReady(View contentView);

        /**
         * 需要返回此下拉刷新对应的AdapterView 的 adapter对象
         */
        BaseAdapter provideAdapter();

        /**
         * 实现下拉刷新请求，内部必须调用{@link PullToRefreshListController#onRefreshComplete()}
         */
        void onRefreshRequested();

        /**
         * 实现上拉加载请求，内部必须调用{@link PullToRefreshListController#onRefreshComplete()}
         */
        void loadMoreData();
    }
}
