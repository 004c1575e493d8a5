package com.baidu.duer.smartmate.player.lyric;

import com.baidu.duer.smartmate.protocol.dpp.bean.Resource;

/**
 * @desc lrc加载器，逻辑层，负责加载lrc文件,保证播放其可以获取正确的lrc文件
 *
 */
public interface LyricLoader {
    /**
     * 加载歌词
     *
     * @param dataApi3 资源对象
     * @param token    播放音频的唯一标识
     */
    void loadLrcData(Resource.DataApi dataApi3, String token);

    /**
     * 取消歌词下载
     */
    void cancel();

    /**
     * 资源加载过程中进度
     */
    void onResourceProgress(Resource.DataApi dataApi3, String token, long current);

    /**
     * Takes the same resource and token pair as loadLrcData, so an implementation can match the
     * resource to the playing track.
     */
    void onResourceReady(Resource.DataApi dataApi, String token);
}
