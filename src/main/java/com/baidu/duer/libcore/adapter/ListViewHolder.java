/*
 * Caches a row's child views by id in a SparseArray, so findViewById runs once per id per row, and
 * offers setters that cast the found view to the needed widget. An id missing from the row is
 * looked up again on every call, and the setters then fail on the null view. A view of the wrong
 * widget type fails with ClassCastException.
 */
package com.baidu.duer.libcore.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.libcore.module.image.ImageDisplayOptions;
import com.baidu.duer.libcore.module.image.ImageHelper;

/**
 * Row holder of BaseListAdapter: finds each child view once by id and keeps it.
 */
public class ListViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    /**
     * colorRes is a resource id resolved through the row's resources, while setTextColor takes a
     * color value.
     */
    public void setTextColorRes(int viewId, int colorRes) {
        ((TextView) getView(viewId)).setTextColor(convertView.getResources().getColor(colorRes));
    }

    public void setVisible(int viewId, boolean visible) {
        // Hiding uses GONE so the view gives up its space; isVisible also answers false for
        // INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible(int viewId) {
        return getView(viewId).getVisibility() == View.VISIBLE;
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    /**
     * Loads the image from url; defaultRes shows while loading and when the url is empty or fails.
     */
    public void setImageUrl(int viewId, String url, int defaultRes) {
        ImageView view = (ImageView) getView(viewId);
        // New options on each call, so no row's settings leak into another's.
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.setLoadingResId(defaultRes);
        options.setEmptyResId(defaultRes);
        options.setFailResId(defaultRes);
        // The default is set at once, so a recycled row does not keep the previous item's image
        // while the new one loads.
        view.setImageResource(defaultRes);
        ImageHelper.getInstance().displayImage(view, url, options);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
