/*
 * Declares the presenter and view interfaces for basic player control: the view reports taps on
 * play, previous, next, cover and seek, and the presenter turns them into device commands for
 * play, pause, volume and track changes.
 */
package com.baidu.duer.smartmate.box.mvp;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;

public class PlayerContract {
    public interface PlayerBaseView extends LoadingView {
    }

    public interface PlayerPresenter extends ResultCallback {
        /**
         * PlayerPresenterImpl passes the value on to the command sender as a decimal string.
         */
        void setVolume(int position);

        /**
         * 上一首，下一首，播放，暂停
         */
        void sendCommand(String cmd);

        /**
         * 设置播放状态
         */
        void setPlayState(boolean status, String token, long offset);

        /**
         * 播放音乐
         */
        void playAudio(String token);
    }

    public interface PlayerView extends com.baidu.duer.smartmate.player.contract.PlayerContract.PlayerView {

        void onPlayerProgressChanged(int progress);

        /**
         * 用户seek完成
         */
        void onSeekFinished();

        /**
         * 播放或者暂停
         */
        void playBtnClicked(boolean isClicked);

        /**
         * 上一曲
         */
        void previousBtnClicked();

        /**
         * 下一曲
         */
        void nextBtnClicked();

        /**
         * 专辑图片
         */
        void onCoverViewClicked();

        boolean isFragmentVisible();
    }
}
