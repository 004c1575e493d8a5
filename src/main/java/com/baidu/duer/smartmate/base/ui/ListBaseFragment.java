/*
 * List fragment with pull-to-refresh that hands all list work to one PullToRefreshListController.
 * The controller builds the content view and then receives it in onContentViewCreated; adapter,
 * header and footer, refresh state and item clicks all pass straight through to it. Switching the
 * no-data view also hides or shows the list itself.
 */
package com.baidu.duer.smartmate.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.duer.smartmate.base.view.PullToRefreshControl;
import com.baidu.duer.smartmate.base.view.PullToRefreshListController;
import com.leon.pulltorefresh.PullToRefreshBase;
import com.leon.pulltorefresh.PullToRefreshListView;

/**
 * 包括下拉刷新
 */
public abstract class ListBaseFragment extends DecorBaseFragment implements PullToRefreshListController.ListCallback,
        PullToRefreshControl {
    /**
     * Created together with the fragment, given this fragment as its ListCallback, and kept for
     * the fragment's whole life.
     */
    private PullToRefreshListController listDecor = new PullToRefreshListController(this);

    /**
     * The base class's onContentViewCreated is not called; the controller alone prepares the
     * created view.
     */
    @Override
    public void onContentViewCreated(View contentView) {
        listDecor.onViewCreated(contentView);

    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listDecor.createContentView(inflater, container, savedInstanceState);
    }

    /**
     * 设置刷新模式为downonly，还是both
     *
     * @param mode
     */
    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        listDecor.setMode(mode);
    }

    /**
     * Passes the index straight to the controller, which decides what it means.
     */
    @Override
    public void setRefreshing(int index) {
        listDecor.setRefreshing(index);
    }

    @Override
    public void onRefreshComplete() {
        listDecor.onRefreshComplete();
    }


    /**
     * No-op default for the ListCallback hook; subclasses override it.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void addHeaderView(View view) {
        listDecor.addHeaderView(view);
    }

    /**
     * 添加FooterView
     *
     * @param view
     */
    @Override
    public void addFooterView(View view) {
        listDecor.addFooterView(view);
    }

    /**
     * 移除headerview
     *
     * @param view
     */
    @Override
    public void removeHeaderView(View view) {
        listDecor.removeHeaderView(view);
    }

    /**
     * 移除footerview
     *
     * @param view
     */
    @Override
    public void removeFooterView(View view) {
        listDecor.removeFooterView(view);
    }

    /**
     * 设置Adapter
     */
    @Override
    public void setAdapter() {
        listDecor.setAdapter();
    }

    public BaseAdapter getAdapter() {
        return listDecor.getAdapter();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        listDecor.setAdapter(adapter);
    }

    @Override
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 listener) {
        listDecor.setOnRefreshListener(listener);
    }

    @Override
    public PullToRefreshListView getPullToRefreshListView() {
        return listDecor.getPullToRefreshListView();
    }

    /**
     * Returns the ListView inside the pull-to-refresh wrapper, so the wrapper must already exist.
     */
    @Override
    public ListView getListView() {
        return getPullToRefreshListView().getRefreshableView();
    }

    @Override
    public void setPullToRefreshListView(PullToRefreshListView pullToRefreshBase) {
        listDecor.setPullToRefreshListView(pullToRefreshBase);
    }

    @Override
    public boolean isRefreshing() {
        return listDecor.isRefreshing();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listDecor.setOnItemClickListener(listener);
    }

    /**
     * After the base handles the no-data view, the list is hidden when no-data is enabled and
     * shown again when it is disabled, so the two never appear together; before the list exists
     * only the base part runs.
     */
    @Override
    public void setNodataViewEnable(boolean mNodataEnabledFlag) {
        super.setNodataViewEnable(mNodataEnabledFlag);
        if (listDecor.getPullToRefreshListView() != null) {
            if (mNodataEnabledFlag) {
                listDecor.getPullToRefreshListView().setVisibility(View.GONE);
            } else {
                listDecor.getPullToRefreshListView().setVisibility(View.VISIBLE);
            }
        }
    }
}
