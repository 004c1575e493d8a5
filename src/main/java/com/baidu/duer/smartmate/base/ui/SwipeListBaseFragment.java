/*
 * Swipe-menu list fragment that delegates list creation, refresh, adapter and header and footer
 * work to a SwipeListDecorViewImpl built in onCreate. The decorator builds the content view and
 * then receives it, so it must exist before the view is made. Calls that reach it before onCreate
 * would find it null.
 */
package com.baidu.duer.smartmate.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.duer.smartmate.base.view.ListViewOperations;
import com.baidu.duer.smartmate.base.view.SwipeListCallback;
import com.baidu.duer.smartmate.base.view.SwipeListDecorViewImpl;

public abstract class SwipeListBaseFragment extends DecorBaseFragment implements
        SwipeListCallback, ListViewOperations {
    /**
     * Null until onCreate; every delegating method below relies on it.
     */
    private SwipeListDecorViewImpl swipeDecor = null;
    /**
     * Read once when the decorator is built; the boolean is passed by value, so later
     * setSwipeMenuOpen calls change only this field and not the decorator.
     */
    boolean menuOpen = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeDecor = new SwipeListDecorViewImpl(this, menuOpen);
    }

    /**
     * 判断菜单栏是否打开
     *
     * @return
     */
    public boolean isOpenMenu() {
        return menuOpen;
    }

    /**
     * 设置菜单打开
     *
     * @param isOpen
     */
    public void setSwipeMenuOpen(boolean isOpen) {
        menuOpen = isOpen;
    }

    /**
     * The base class's onContentViewCreated is not called; the decorator alone prepares the view.
     */
    @Override
    public void onContentViewCreated(View contentView) {
        swipeDecor.onContentViewCreated(contentView);
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater,
                                          ViewGroup container, Bundle savedInstanceState) {
        return swipeDecor.onCreateContentView(inflater, container,
                savedInstanceState);
    }

    @Override
    public void setRefreshing(int index) {
        swipeDecor.setRefreshing(index);
    }

    @Override
    public void onRefreshComplete() {
        swipeDecor.onRefreshComplete();
    }

    /**
     * No-op hook; subclasses override it.
     */
    @Override
    public void loadMoreData() {
    }

    @Override
    public void addHeaderView(View view) {
        swipeDecor.addHeaderView(view);
    }

    @Override
    public void addFooterView(View view) {
        swipeDecor.addFooterView(view);
    }

    @Override
    public void removeHeaderView(View view) {
        swipeDecor.removeHeaderView(view);
    }

    @Override
    public void removeFooterView(View view) {
        swipeDecor.removeFooterView(view);

    }

    @Override
    public void setAdapter() {
        swipeDecor.setAdapter();
    }

    public BaseAdapter getAdapter() {
        return swipeDecor.getAdapter();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        swipeDecor.setAdapter(adapter);
    }

    @Override
    public boolean isRefreshing() {
        return swipeDecor.isRefreshing();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        swipeDecor.setOnItemClickListener(listener);
    }

    /**
     * Only the base no-data handling runs; unlike ListBaseFragment, the list's own visibility is
     * left unchanged.
     */
    @Override
    public void setNodataViewEnable(boolean mNodataEnabledFlag) {
        super.setNodataViewEnable(mNodataEnabledFlag);
    }

    /**
     * 获取到的是listview
     *
     * @return
     */
    @Override
    public ListView getListView() {
        return swipeDecor.getListView();
    }

    /**
     * 设置帧布局的点击监听
     */
    public void setOnFrameLayoutListener(View.OnClickListener listener) {
        swipeDecor.setOnFrameLayoutListener(listener);
    }

    /**
     * Always answers true through SwipeListCallback; subclasses can override it to answer false.
     */
    @Override
    public boolean openSwipeRefresh() {
        return true;
    }
}
