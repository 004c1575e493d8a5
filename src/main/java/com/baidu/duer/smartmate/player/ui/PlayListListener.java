package com.baidu.duer.smartmate.player.ui;

import com.baidu.duer.smartmate.player.bean.PlayerBean;

/**
 * 播放列表界面监听器
 */

public interface PlayListListener {

    /**
     * 切换歌曲时回调
     *
     * @param playerBean 当前播放的歌曲信息
     */
    void notifyDataChanged(PlayerBean playerBean);

    /**
     * 当歌曲播放或暂停时回调
     *
     * @param isPlaying true表示正在播放，false表示正在暂停
     */
    void notifyPlayBtnClicked(boolean isPlaying);

}
