/*
 * Pairs the presenter and view interfaces for the playback screen. The presenter turns user
 * actions such as play mode, favorite, lyrics and playlist into device commands and exposes the
 * current track token, while the view receives speaker status, button controls and playlist state
 * back from it.
 */
package com.baidu.duer.smartmate.box.mvp;

import com.baidu.duer.libcore.c.ResultCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;

import java.util.List;

public class PlaybackContract {
    public interface PlaybackPresenter extends ResultCallback {
        /**
         * 播放列表
         */
        void showPlayList();

        /**
         * 播放模式
         */
        @SuppressWarnings("UnusedParameters")
        void setPlayMode(RadioButtonClicked.PlayMode mode);

        /**
         * 收藏歌曲
         */
        void toggleFavorite();

        /**
         * 刷新音量
         */
        void refreshSpeakerStatus();

        /**
         * toggle Lyrics show status
         */
        void toggleLyric();

        /**
         * Returns the token of the track currently shown; PlaybackPresenterImpl leaves it null
         * until complete render data arrives and clears it when render data is incomplete.
         */
        String getToken();
    }

    public interface PlaybackView extends com.baidu.duer.smartmate.player.contract.PlayerContract.PlayerView {

        /**
         * 显示音频列表
         */
        @SuppressWarnings("UnusedParameters")
        void showRenderAudioList(boolean isShow);


        void onFavBtnClicked();

        /**
         * 音量, 静音,循坏模式等
         *
         * @param isShow isShow
         */
        void onVolumeBtnClicked(boolean isShow, int volume);

        void onPlayListClicked();

        void onModeBtnClicked(RadioButtonClicked.PlayMode mode);

        /**
         * 音量等状态
         */
        void setSpeakerStatus(SpeakerMessage speaker);

        /**
         * 设置默认状态是否可点击等
         */
        @SuppressWarnings("UnusedParameters")
        void setButtonControls(List<RenderPlayerMessage.Control> controls);

        void onLyricViewDismissed();

        /**
         * Queried by the presenter when playback starts, so that an open playlist page can be
         * handled again for the new track.
         */
        boolean isPlayListPageShowing();
    }
}
