/*
 * Keeps a music-player screen in step with the playback state of the last used device. attach
 * registers as audio observer on that device's controller and asks for render, audio and speaker
 * status. It also joins the shared ProgressTimer, whose ticks come back through notifyPosition as
 * progress values. Render messages rebuild track info and re-initialise the timer only when the
 * token changes, and status and playback events start, stop or re-time it. detach must undo the
 * registrations, and release also stops the shared timer.
 */
package com.baidu.duer.smartmate.main;

import android.app.Activity;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.player.bean.PlayerBean;
import com.baidu.duer.smartmate.player.ui.ProgressListener;
import com.baidu.duer.smartmate.player.ui.ProgressTimer;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.proxy.bean.AudioMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.baidu.duer.smartmate.proxy.converter.AudioConverter;

public class MusicPlayerPresenter implements ProgressListener, DCSRenderPlayerObserver {
    /**
     * 操作命令类.
     */
    private ControllerManager controllerManager = null;
    private Activity activity;
    private PlaybackListener callback;
    private DuerDevice duerDevice;
    /**
     * Token of the track last shown; a render message with a different token counts as a new
     * track.
     */
    private String lastToken;
    private RenderPlayerMessage lastRenderMessage;

    public MusicPlayerPresenter(PlaybackListener callback, Activity activity) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 注册播放状态监听并请求当前状态.
     */
    public void attach() {
        // The device is fetched again on every attach, so switching devices between attaches picks
        // up the new controller.
        duerDevice = DuerApp.getInstance().getLastDevice();
        if (duerDevice != null) {
            controllerManager = duerDevice.getControllerManager();
        }
        if (controllerManager != null) {
            // The observer is registered before the three status requests, so their replies can
            // reach this presenter.
            controllerManager.registerAudioPlayerObserver(this);
            controllerManager.getRenderPlayerInfoStatus();
            controllerManager.getAudioPlayerStatus();
            controllerManager.getSpeakerStatus();
        }
        ProgressTimer.getInstance().addListener(this);
    }

    /**
     * Reads the cover from the render message cached on the controller, so it works without
     * waiting for a new event; nothing is reported if any link in the chain is null.
     */
    public void loadCurrentCover() {
        duerDevice = DuerApp.getInstance().getLastDevice();
        if (duerDevice != null) {
            controllerManager = duerDevice.getControllerManager();
        }
        if (controllerManager != null) {
            RenderPlayerMessage msg = controllerManager.getLastRenderPlayerMessage();
            if (msg != null && msg.getContent() != null && msg.getContent().getArt() != null) {
                callback.onSongCoverUrl(msg.getContent().getArt().getSrc());
            }
        }
    }

    public void detach() {
        // Clearing lastToken makes the next render message after a re-attach count as a new track,
        // which re-initialises the timer.
        lastToken = null;
        lastRenderMessage = null;
        if (controllerManager != null) {
            controllerManager.unregisterAudioPlayerObserver(this);
        }
        ProgressTimer.getInstance().removeListener(this);
    }

    /**
     * 释放资源.
     */
    public void release() {
        detach();
        // detach alone only removes this listener; release also stops the timer, which is a shared
        // singleton.
        ProgressTimer.getInstance().stop();
        ConsoleLog.debug(MusicPlayerPresenter.class, "clearCache() invoked");
    }

    public void handleStatus(String action, AudioplayerStatusPayload payload) {
        if (payload == null) {
            return;
        }
        // The timer runs only while the converted message reports playing, and its time is then
        // resynced to the message's token and offset.
        AudioMessage msg = AudioConverter.toAudioMessage(payload);
        if (msg.isPlaying()) {
            ProgressTimer.getInstance().start();
        } else {
            ProgressTimer.getInstance().stop();
        }
        ProgressTimer.getInstance().updateTime(msg.getToken(), msg.getOffset());
    }

    @Override
    public void onInterrupt(long curPosition) {
    }

    @Override
    public void onSeekStop() {
    }

    // 音频播放进度的同步
    @Override
    public void notifyPosition(int progress, long curPosition) {
        // Only the progress value goes to the callback; curPosition is dropped.
        callback.onProgress(progress);
    }

    /**
     * 本地音乐信息，包括headImageUrl和专辑信息.
     */
    @Override
    public void onRenderPlayInfoDataChanged(String action, RenderPlayerMessage renderPlayInfo) {
        // An incomplete message clears both cached values, so the next valid message is treated as
        // a new track.
        if (renderPlayInfo == null || renderPlayInfo.getToken() == null || renderPlayInfo.getContent() == null) {
            lastRenderMessage = null;
            lastToken = null;
            return;
        }
        lastRenderMessage = renderPlayInfo;
        // controllerManager is non-null here, since this observer is only registered in attach
        // after one was found; caching the message also feeds loadCurrentCover.
        controllerManager.setLastRenderPlayerMessage(renderPlayInfo);
        // Repeated messages for the same token update only the cached message, so the timer is not
        // reset mid-track.
        if (!renderPlayInfo.getToken().equals(lastToken)) {
            lastToken = renderPlayInfo.getToken();
            PlayerBean info = new PlayerBean();
            //通过数据初始化播放信息
            info.setName(renderPlayInfo.getContent().getTitle());
            info.setSinger(renderPlayInfo.getContent().getTitleSubtext1());
            info.setAlbumName(renderPlayInfo.getContent().getTitleSubtext2());
            // Integer division drops the sub-second part: 245678 ms becomes 245 s and goes to the
            // timer as 245000 ms.
            info.setDuration(renderPlayInfo.getContent().getMediaLengthInMilliseconds() / 1000);
            info.setToken(renderPlayInfo.getToken());

            RenderPlayerMessage.Content.ImageStructure art = renderPlayInfo.getContent().getArt();
            if (art != null) {
                info.setHeadImageUrl(art.getSrc());
                callback.onSongCoverUrl(art.getSrc());
            }
            ProgressTimer.getInstance().init(info.getToken(), 100, info.getDuration() * 1000L, info.getOffsetMs());
        }
    }

    @Override
    public void onDataChanaged(String action, Object obj) {
        // Status events are assumed to carry an AudioplayerStatusPayload; a null object passes the
        // cast and is dropped in handleStatus.
        AudioplayerStatusPayload status = (AudioplayerStatusPayload) obj;
        handleStatus(action, status);
    }

    /**
     * 播放进度同步.
     */
    @Override
    public void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload playback) {
        // Started, resumed and stutter-finished events start the timer; stopped, paused, finished
        // and stutter-started events stop it. Only ProgressReportIntervalElapsed re-times it, and
        // a null payload is ignored in every branch.
        if ("PlaybackStarted".equals(name) || "PlaybackResumed".equals(name)
                || "PlaybackStutterFinished".equals(name)) {
            if (playback != null) {
                ProgressTimer.getInstance().start();
            }
        } else if ("PlaybackStopped".equals(name) || "PlaybackPaused".equals(name)
                || "PlaybackFinished".equals(name) || "PlaybackStutterStarted".equals(name)) {
            if (playback != null) {
                ProgressTimer.getInstance().stop();
            }
        } else if ("ProgressReportIntervalElapsed".equals(name)) {
            if (playback != null) {
                ProgressTimer.getInstance().updateTime(playback.getToken(), playback.getOffsetInMilliseconds());
            }
        }
    }

}
