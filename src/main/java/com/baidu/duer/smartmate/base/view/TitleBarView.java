/*
 * Title bar operations a screen can call: style, title text and icon, left button, up to two right
 * image actions and one right text action, close control, visibility, background and padding.
 * Images and texts are chosen by resource id and passed together with their click listeners.
 * getTitleIcon, getTitleTv and getRightActionTextVew hand out the inner views for changes these
 * setters do not cover.
 */
package com.baidu.duer.smartmate.base.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * titlebar actionbar接口
 */
public interface TitleBarView {

    void setStyle(StypeType style);

    void setTitle(CharSequence title);

    void setTitle(int title);

    void setTitleClickListener(View.OnClickListener onClickListener);

    void setTitleIcon(int resId);

    ImageView getTitleIcon();

    void setTitleIconLoading();

    void setLeftImageView(int resId);

    void setLeftImageView(int resId, View.OnClickListener listener);

    /**
     * 设置右侧第一图标
     */
    void setRightActionImageView1(int resourceId, View.OnClickListener listener);

    /**
     * 设置右侧第二图标
     */
    void setRightActionImageView2(int resourceId, View.OnClickListener listener);

    /**
     * 设置右侧按钮显示文字
     *
     * @param text 文字资源id
     */
    void setRightActionTextView(int text, View.OnClickListener listener);

    void setCloseViewVisible(int visible);

    void setVisibility(int visible);

    void setTitleBarTextLeft(View.OnClickListener listener);

    void setTitleBarTextLeftVisible(int visible);

    int getVisibility();

    void setLeftViewVisibile(int visible);

    void setTitleIconVisibility(int visible);

    void setBackground(int resId);

    TextView getRightActionTextVew();

    void setTag(Object obj);

    Object getTag();

    void setCloseView(View.OnClickListener onClickListener);

    TextView getTitleTv();

    /**
     * 设置padding
     * @param left Padding left.
     * @param top Padding top.
     * @param right Padding right.
     * @param bottom Padding bottom.
     */
    void setRightActionIv1Padding( int left, final int top, final int right, final int bottom);
}
