/*
 * Adapts a list to ListView rows. getCount reads the list size on each call, so changing the list
 * and calling notifyDataSetChanged is enough to refresh. getView inflates a row only when ListView
 * has none to recycle and keeps its ListViewHolder in the view's tag. It calls convert for every
 * row, new or reused.
 */
package com.baidu.duer.libcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a caller-owned list: each row is inflated from one layout once, and
 * convert() fills it through its ListViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int layoutRes;
    protected List<T> data;

    public BaseListAdapter(Context context, int layoutRes, List<T> data) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.data = data;
    }

    /**
     * Also called for recycled rows, so it must set every view it may have changed for an earlier
     * item.
     */
    protected abstract void convert(ListViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is never reached for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            // The parent supplies layout params, but attachToRoot is false because ListView adds
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
