package com.baidu.duer.libcore.c;

/**
 * 维护Loading View
 */
public interface LoadingView {
    /**
     * 显示加载中的view
     */
    void showPreLoading();

    /**
     * 显示错误的view
     *
     * @param errCode 错误码
     */
    void showFailedError(int errCode);

    /**
     * 隐藏加载中的view
     */
    void hideLoading();
}
