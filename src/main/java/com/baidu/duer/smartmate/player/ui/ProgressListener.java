package com.baidu.duer.smartmate.player.ui;

/**
 * 播放进度监听器
 */

public interface ProgressListener {
    /**
     * 进度变化回调
     *
     * @param progress 进度
     * @param time     当前时间
     */
    void notifyPosition(int progress, long time);

    /**
     * 进度停止回调
     */
    void onSeekStop();

    /**
     * 当进度超出音频事件回调
     *
     * @param time 当前时间
     */
    void onInterrupt(long time);
}
