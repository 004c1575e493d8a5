package com.baidu.duer.smartmate.location.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Clicks on the rows of a CityAdapter; position is the row's index in the adapter's data.
 */
public interface CityItemListener<T> {

    void onItemClick(ViewGroup parent, View view, T item, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T item, int position);
}
