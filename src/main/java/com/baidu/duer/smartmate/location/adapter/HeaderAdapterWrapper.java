/*
 * Wraps an inner adapter and puts header rows before its rows. Positions below the header count
 * are headers. Each later position maps to the inner adapter, shifted down by that count.
 * headerLayouts and headerItems are parallel lists, kept in step by addHeader and removeHeader.
 */
package com.baidu.duer.smartmate.location.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header rows before the rows of another adapter. A header is a layout and the item bound
 * to it; its view type is the layout id, and subclasses fill it in convert.
 */
public abstract class HeaderAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter inner;
    private final List<Integer> headerLayouts = new ArrayList<>();
    private final List<Object> headerItems = new ArrayList<>();

    public HeaderAdapterWrapper(RecyclerView.Adapter inner) {
        this.inner = inner;
        // Only onChanged is passed on, so the inner adapter's range notifications do not reach the
        // wrapper's observers.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    protected abstract void convert(RecyclerViewHolder holder, int position, int viewType, Object item);

    public void addHeader(int layoutId, Object item) {
        // Adding the same layout id twice makes two headers with one view type, and removeHeader
        // removes only the first of them.
        headerLayouts.add(layoutId);
        headerItems.add(item);
        notifyDataSetChanged();
    }

    public boolean hasHeader(int layoutId) {
        return headerLayouts.contains(layoutId);
    }

    public void removeHeader(int layoutId) {
        int i = headerLayouts.indexOf(layoutId);
        if (i >= 0) {
            headerLayouts.remove(i);
            headerItems.remove(i);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerLayouts.size();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 headers, position 1 returns the second header's layout id, and position
        // 5 asks the inner adapter about its position 3.
        if (position < headerLayouts.size()) {
            return headerLayouts.get(position);
        }
        return inner.getItemViewType(position - headerLayouts.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inner adapter's view types must differ from every header layout id, because any
        // match here is inflated as a header.
        if (headerLayouts.contains(viewType)) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headerLayouts.size()) {
            // Header holders are always the RecyclerViewHolder created above, so the cast holds.
            convert((RecyclerViewHolder) holder, position, headerLayouts.get(position), headerItems.get(position));
        } else {
            inner.onBindViewHolder(holder, position - headerLayouts.size());
        }
    }

    @Override
    public int getItemCount() {
        return headerLayouts.size() + inner.getItemCount();
    }
}
