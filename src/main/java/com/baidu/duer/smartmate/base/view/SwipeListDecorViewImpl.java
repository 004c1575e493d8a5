/*
 * Wraps a ListView inside a VerticalSwipeRefreshLayout and routes pull-to-refresh and
 * scroll-to-end events to a SwipeListCallback. The host first calls onCreateContentView to inflate
 * one of two layouts, then onContentViewCreated with the result to find the views and bind
 * listeners. Only after that may it use the list methods, which read mListView or mRefreshLayout
 * directly. Both refresh and load-more reach the callback only while its openSwipeRefresh returns
 * true.
 */
package com.baidu.duer.smartmate.base.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.view.FooterListView;
import com.baidu.duer.libcore.view.OnScrollLoadMoreListener;

/**
 * desc   : 封装了swiperefreshlayout 的listview 的view
 */
public class SwipeListDecorViewImpl implements SwipeRefreshLayout.OnRefreshListener, OnScrollLoadMoreListener , ListViewOperations {
    private boolean useSwipeMenu;
    private SwipeListCallback refreshCallback;
    private BaseAdapter adapter;
    protected VerticalSwipeRefreshLayout mRefreshLayout;
    protected ListView mListView;

    public SwipeListDecorViewImpl(SwipeListCallback callback, boolean useSwipeMenu) {
        this.refreshCallback = callback;
        this.useSwipeMenu = useSwipeMenu;
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must contain the ids swiperefreshlayout and listView, the first being a
        // VerticalSwipeRefreshLayout, since onContentViewCreated casts them.
        if (useSwipeMenu){
            return inflater.inflate(R.layout.du_swipemenu_refreshlistview, container,false);
        }
        return inflater.inflate(R.layout.du_swiperefreshlistview, container,false);
    }

    public void onContentViewCreated(View view) {
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mRefreshLayout.setColorSchemeResources(R.color._282832);
        mListView = (ListView) view.findViewById(R.id.listView);
        bindListeners();

        if (refreshCallback!= null) {
            // Runs after bindListeners, so the list and refresh layout are already found and wired
            // when the callback sees the view.
            refreshCallback.onViewCreated(view);
        }
    }

    private void bindListeners() {
        if (mListView != null) {
            // Load-more events only come from a FooterListView; a plain ListView never triggers
            // onScrollLoadMore.
            if (mListView instanceof FooterListView) {
                ((FooterListView) mListView).setOnScrollLoadMoreListener(this);
            }
        }
        if (refreshCallback!= null) {
            // With a null callback nothing here runs, so the refresh layout keeps its default
            // enabled state and has no refresh listener.
            mRefreshLayout.setEnabled(refreshCallback.openSwipeRefresh());
            if(refreshCallback.openSwipeRefresh()){
                mRefreshLayout.setOnRefreshListener(this);
            }
        }
    }

    /**
     * Posting delays the start by delayMillis on the view's message queue. It is skipped if a refresh is
     * already showing. onRefresh is called directly because setRefreshing(true) does not notify
     * the listener.
     */
    public void setRefreshing(int delayMillis) {
        if (mRefreshLayout!= null){
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mRefreshLayout.isRefreshing()){
                        mRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            }, delayMillis);
        }
    }

    public void onRefreshComplete() {
        if (refreshCallback!= null &&
                refreshCallback.openSwipeRefresh()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    public void addHeaderView(View v){
        if (v!= null) {
            mListView.addHeaderView(v);
        }
    }

    public void addFooterView(View v){
        if (v!= null) {
            mListView.addFooterView(v);
        }
    }

    public void removeHeaderView(View v){
        if (v!= null) {
            mListView.removeHeaderView(v);
        }
    }

    public void removeFooterView(View v){
        if (v!= null) {
            mListView.removeFooterView(v);
        }
    }

    public void setAdapter(){
        // Cleared first, so getAdapter returns null when the callback builds none, even though the
        // list keeps whatever adapter it already had.
        adapter = null;
        if (mListView!= null && refreshCallback!= null){
            BaseAdapter adapterTmp = refreshCallback.buildAdapter();
            if (adapterTmp!= null) {
                mListView.setAdapter(adapterTmp);
                adapter = adapterTmp;
            }
        }

    }

    public void setAdapter(BaseAdapter adapter){
        // Unlike setAdapter(), this needs onContentViewCreated to have run, since mListView is
        // used without a null check; a null adapter is stored and set too.
        this.adapter = adapter;
        mListView.setAdapter(adapter);
    }

    public BaseAdapter getAdapter(){
        return adapter;
    }

    public boolean isRefreshing(){
        // Without an open refresh this reports false and never reads mRefreshLayout.
        if ((refreshCallback!= null && refreshCallback.openSwipeRefresh())){
            return mRefreshLayout.isRefreshing();
        }
        return false;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        mListView.setOnItemClickListener(listener);
    }

    public ListView getListView(){
        return mListView;
    }

    public void setOnFrameLayoutListener(View.OnClickListener listener){
        mRefreshLayout.setOnClickListener(listener);
    }

    public void setVisibility(int visibility){
        mRefreshLayout.setVisibility(visibility);
    }

    @Override
    public void onRefresh() {
        if (refreshCallback!= null && refreshCallback.openSwipeRefresh()) {
            refreshCallback.refreshData();
        }
    }

    @Override
    public void onScrollLoadMore(View view) {
        // Gated by openSwipeRefresh as well, so turning refresh off also stops load-more requests.
        if (refreshCallback!= null && refreshCallback.openSwipeRefresh()) {
            refreshCallback.loadMoreData();
        }
    }
}
