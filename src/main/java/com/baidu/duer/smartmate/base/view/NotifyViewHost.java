package com.baidu.duer.smartmate.base.view;

/**
 * notify view 和 titlebar 的宿主接口
 */
public interface NotifyViewHost {

    /**
     * 是否打开showNotifyPrompView
     */
    void openNotifyPrompView(boolean flag);

    /**
     * Sets the prompt's visibility and text in one call. The meaning of type is left to
     * implementers.
     */
    void setNotifyPrompView(boolean visible, String content, int type);

    /**
     * 是否可以设置为空界面
     * 是否需要设置空的界面
     * 如果没有数据则为空
     */
    void setNodataViewEnable(boolean enable);

    TitlebarLayout getTitlebarLayout();

    CompatAssistView getNotifyLayout();

}
