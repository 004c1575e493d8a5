/*
 * Plain holder of one swipe button's settings, which SwipeMenuListView reads when it builds the
 * button. A zero background, title or colour, or a title size of zero or less, leaves that
 * property at the TextView default.
 */
package com.baidu.duer.libcore.view.swipe;

import android.content.Context;

/**
 * One button of a swipe menu: a coloured box with a title.
 */
public class SwipeMenuItem {
    private final Context context;
    /**
     * A resource id passed to setBackgroundResource, not a colour value.
     */
    private int backgroundRes;
    /**
     * Used directly as the button's layout width in pixels, so a button left at 0 gets no width.
     */
    private int width;
    private int titleRes;
    private int titleSize;
    private int padding;
    /**
     * A colour value, not a resource id, because it goes straight to TextView.setTextColor(int).
     */
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(int colorRes) {
        this.backgroundRes = colorRes;
    }

    public int getBackground() {
        return backgroundRes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitle() {
        return titleRes;
    }

    /**
     * In sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPadding() {
        return padding;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
