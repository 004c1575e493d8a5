/*
 * Base RecyclerView adapter for the city lists. Each row is inflated from the single layout id.
 * Its click and long-click go to an optional CityItemListener with the row's item and position.
 * The subclass's convert then fills the row's views. setData swaps in a new list and redraws
 * everything.
 */
package com.baidu.duer.smartmate.location.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter with one row layout; subclasses fill a row from its item in convert.
 */
public abstract class CityAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected int layoutId;
    protected List<T> data;
    private CityItemListener<T> itemListener;

    public CityAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(RecyclerViewHolder holder, T item);

    public void setData(List<T> data) {
        this.data = data;
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setItemListener(CityItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // item and position are captured when the row is bound. They stay correct only until the
        // data changes and the row is rebound.
        final T item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still gets
                // clicks.
                if (itemListener != null) {
                    itemListener.onItemClick((ViewGroup) v.getParent(), v, item, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no listener, so the long click is not consumed.
                return itemListener != null && itemListener.onItemLongClick((ViewGroup) v.getParent(), v, item, position);
            }
        });
        convert(holder, item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }
}
