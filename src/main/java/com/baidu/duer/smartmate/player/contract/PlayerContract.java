package com.baidu.duer.smartmate.player.contract;

import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.smartmate.music.bean.SongLrc;
import com.baidu.duer.smartmate.player.bean.PlayerBean;

import java.util.List;

/**
 * 播放器mvp协议
 *
 */
public interface PlayerContract {

    /**
     * setSongLrc must accept null, because LyricLoaderImpl passes null when a lyric download
     * fails. setData is overloaded for PlayerBean and String, so a bare null argument needs a cast
     * to compile. offsetMs in setPlayState is in milliseconds, the same value PlayerBeanConverter
     * stores on PlayerBean.
     */
    interface PlayerView extends LoadingView {

        /**
         * 设置数据，单条数据
         *
         * @param data
         */
        void setData(PlayerBean data);

        /**
         * 设置数据，单条数据
         *
         * @param data
         */
        void setData(String data);

        /**
         * 更新播放列表
         *
         * @param dataList
         * @param token
         */
        void updatePlayList(List<PlayerBean> dataList, String token);

        /**
         * 更新播放状态
         *
         * @param isPlay
         * @param token
         * @param offsetMs
         */
        void setPlayState(boolean isPlay, String token, long offsetMs);

        /**
         * 更新播放模式
         *
         * @param function 播放模式
         */
        void setPlayMode(String function);

        /**
         * 更新音量状态
         *
         * @param isMute 是否静音
         * @param volume 音量
         */
        void setVolumeState(boolean isMute, int volume);

        /**
         * 设置歌词
         *
         * @param songLrc
         */
        void setSongLrc(SongLrc songLrc);

        void revise(String key, long revise);
    }

    /**
     * 播放控制接口
     */
    public interface PlayerControls extends ViewActions {
        /**
         * 上一曲
         */
        void playPrevious();

        /**
         * 下一曲
         */
        void playNext();
    }


    /**
     * 音量监听
     */
    interface VolumeListener {
        /**
         * 音量改变监听
         *
         * @param isMute 是否静音
         * @param volume 音量
         */
        void onVolumeChanged(boolean isMute, int volume);

        /**
         * 静音监听
         *
         * @param isMute 是否静音
         */
        void onMuteChanged(boolean isMute);
    }

    /**
     * 播放器View公共接口
     */
    interface ViewActions {
        /**
         * 设置View显隐状态
         *
         * @param visible 显隐状态
         */
        void setVisible(boolean visible);

        /**
         * 设置索引
         *
         * @param keyguard
         */
        void setIndex(int keyguard);

        /**
         * 绑定View
         *
         * @param source 原始View
         */
        void bindView(View source);

        /**
         * 刷新
         */
        void refresh();
    }

    /**
     * 播放进度控制
     */
    interface ProgressControl {

        /**
         * 当前歌曲进度
         *
         * @param currentPosition 当前歌曲进度
         */
        void setProgress(int currentPosition);

        /**
         * 是否启用进度条
         *
         * @param isEnabled 是否启用进度条
         */
        void setEnabled(boolean isEnabled);

        /**
         * 播放或暂停
         */
        void toggle();
    }

    /**
     * Fragment操作管理接口
     */
    interface FragmentHost {

        /**
         * 展示Fragment
         *
         * @param fragment 需要展示的Fragment
         */
        void showFragment(Fragment fragment);
    }
}
