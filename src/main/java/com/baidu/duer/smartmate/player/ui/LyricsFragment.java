/*
 * Shows the current song's lyrics and keeps them scrolled to the playback position. Lyrics can
 * arrive before the view exists, so they are kept in a field and applied when the content view is
 * created. From then on the fragment is registered with the shared ProgressTimer, whose
 * main-thread notifyPosition calls move the lyric view to the reported time. onDestroy unregisters
 * it.
 */
package com.baidu.duer.smartmate.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.music.bean.SongLrc;
import com.baidu.duer.smartmate.player.contract.PlayerContract;
import com.baidu.duer.smartmate.player.lyric.LrcParser;
import com.baidu.duer.view.lrc.LrcView;

import java.util.List;

public class LyricsFragment extends DecorBaseFragment implements ProgressListener {

    LrcHolder lrcHolder;

    /**
     * Latest lyrics received; null means none, which the holder shows as a placeholder line.
     */
    SongLrc songLrc = null;
    private PlayerContract.FragmentHost fragmentHost;

    public LyricsFragment() {
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.du_layout_player_lrc, container, false);
        return myView;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        lrcHolder = new LrcHolder(contentView);
        // Applies lyrics that were delivered through notifySongLrcChanged before the view was
        // inflated.
        lrcHolder.setLyrics(songLrc);
        if (fragmentHost != null) {
            fragmentHost.showFragment(this);
        }
        // Registering only after lrcHolder exists means position updates have a view to move,
        // though seekLrcToTime still guards against null.
        ProgressTimer.getInstance().addListener(this);
    }

    /**
     * 设置播放器代理
     *
     * @param host 播放器代理
     */
    public void setFragmentView(PlayerContract.FragmentHost host) {
        this.fragmentHost = host;
    }

    /**
     * 歌词更新时回调
     *
     * @param lrc 歌词
     */
    public void notifySongLrcChanged(SongLrc lrc) {
        songLrc = lrc;
        // Before the view exists only the field is updated, and onContentViewCreated applies it
        // later.
        if (lrcHolder != null) {
            lrcHolder.setLyrics(songLrc);
        }
    }

    /**
     * 歌词拖动至指定时刻
     *
     * @param playTime 播放时间
     */
    public void seekLrcToTime(long playTime) {
        if (lrcHolder == null) {
            return;
        }
        lrcHolder.seekTo(playTime);
    }

    /**
     * 进度变化时回调
     *
     * @param totalPercent 总的进度
     * @param currTime     当前时间
     */
    @Override
    public void notifyPosition(int totalPercent, long currTime) {
        // Only the elapsed time matters for lyrics; the percentage is ignored.
        seekLrcToTime(currTime);
    }

    /**
     * 进度停止时的回调，这里定义为可忽略，所以此方法不作实现
     */
    @Override
    public void onSeekStop() {

    }

    /**
     * 进度超出时的回调，这里定义为可忽略，所以此方法不作实现
     *
     * @param playTime 播放时间
     */
    @Override
    public void onInterrupt(long playTime) {

    }

    /**
     * Fragment destroy时移除进度监听
     */
    @Override
    public void onDestroy() {
        // Without this the singleton timer would keep a reference to the destroyed fragment and
        // keep driving its view.
        ProgressTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    public class LrcHolder {
        public View view;
        public LrcView lrcView;

        public LrcHolder(View view) {
            this.view = view;
            lrcView = (LrcView) view.findViewById(R.id.lyricsView);
        }

        public void setLyrics(SongLrc newLyrics) {
            List lrcList;
            // Missing lyrics are parsed from a fixed placeholder text, so the view always receives
            // a list.
            if (newLyrics == null) {
                lrcList = new LrcParser().parseLrc("无歌词，请欣赏");
            } else {
                lrcList = new LrcParser().parseLrc(newLyrics.getLycContent());
            }
            lrcView.setLrc(lrcList);
        }

        public void seekTo(long seekTime) {
            if (lrcView != null) {
                lrcView.seekLrcToTime(seekTime);
            }

        }

    }
}
