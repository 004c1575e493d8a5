/*
 * Controls audio playback on a device and fans out player updates to its own observers. Requests
 * go out in the "dlp.audio_player" namespace. Two inner observers are registered on a
 * RenderPlayerController and a PlaybackController that this class creates. When those controllers
 * notify, the inner observers forward the data to each observer of this class that is a
 * DCSRenderPlayerObserver. notifyPlaybackInfo lets outside code push playback info along the same
 * path, and destroy drops this class's observers and unhooks the inner observers from both
 * sub-controllers.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.StopPlayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

public class AudioPlayerController extends BaseController<AudioplayerStatusPayload> {

    /**
     * Created lazily by addRenderPlayerObserver; the constructor triggers that, so it is set for
     * the life of the object, and playbackController likewise.
     */
    RenderPlayerController renderPlayerController;
    PlaybackController playbackController;

    public AudioPlayerController() {
        super();
        // The observer fields below are initialised before this constructor body runs, even though
        // they are declared after it, so non-null observers are registered here.
        addRenderPlayerObserver(renderPlayerObserver);
        addPlaybackObserver(playbackInfoObserver);
    }

    private DCSDataObserver<RenderPlayerMessage> renderPlayerObserver =
            new DCSDataObserver<RenderPlayerMessage>() {

                @Override
                public void onDataChanaged(String deviceId, RenderPlayerMessage data) {
                    onRenderPlayerInfo(deviceId, data);
                }

                public void onRenderPlayerInfo(String deviceId,
                        RenderPlayerMessage data) {
                    // The list is null after destroy, so late updates are dropped here instead of
                    // failing.
                    if (observers == null || observers.isEmpty()) {
                        return;
                    }
                    for (DCSDataObserver dcsDataObserver : observers) {
                        // Observers of other types are skipped, since only DCSRenderPlayerObserver
                        // has the render-player and playback callbacks.
                        if (dcsDataObserver instanceof DCSRenderPlayerObserver) {
                            ((DCSRenderPlayerObserver) dcsDataObserver)
                                    .onRenderPlayInfoDataChanged(deviceId, data);
                        }
                    }
                }
            };

    /**
     * Public and not final, so notifyPlaybackInfo checks it for null before use.
     */
    public DCSDataObserver<PlaybackInfoPayload> playbackInfoObserver =
            new DCSDataObserver<PlaybackInfoPayload>() {

                @Override
                public void onDataChanaged(String deviceId, PlaybackInfoPayload data) {
                    onPlaybackInfo(deviceId, data);
                }

                public void onPlaybackInfo(final String deviceId,
                        final PlaybackInfoPayload data) {
                    if (observers == null || observers.isEmpty()) {
                        return;
                    }
                    for (DCSDataObserver dcsDataObserver : observers) {
                        if (dcsDataObserver instanceof DCSRenderPlayerObserver) {
                            ((DCSRenderPlayerObserver) dcsDataObserver)
                                    .onPlaybackInfoDataChanged(deviceId, data);
                        }
                    }
                }
            };

    @Override
    public void requestStatus(
            String deviceId, SendMessageCallback callback) {
        AudioplayerGetStatusPayload payload = new AudioplayerGetStatusPayload();
        sendRequest(deviceId, createHeader("dlp.audio_player", "GetStatus"),
                toJsonObject(payload, AudioplayerGetStatusPayload.class), callback);
    }

    @Override
    public void destroy() {
        // super.destroy clears and nulls this class's observer list, but the sub-controllers keep
        // their own lists, so the inner observers must be removed from them explicitly or those
        // controllers would keep calling into this instance.
        super.destroy();
        removeRenderPlayerObserver(renderPlayerObserver);
        removePlaybackObserver(playbackInfoObserver);
    }

    /**
     * 添加替身播放器的观察者
     */

    private void addRenderPlayerObserver(DCSDataObserver<RenderPlayerMessage> dcsDataObserver) {
        if (dcsDataObserver == null) {
            return;
        }
        // The sub-controller is created on first use and then reused, so repeated adds share one
        // instance; BaseController.addObserver ignores a duplicate observer.
        if (renderPlayerController == null) {
            renderPlayerController = new RenderPlayerController();
        }
        renderPlayerController.addObserver(dcsDataObserver);
    }

    /**
     * 删除替身播放器的观察者
     */
    private void removeRenderPlayerObserver(DCSDataObserver<RenderPlayerMessage> dcsDataObserver) {
        if (dcsDataObserver == null) {
            return;
        }
        if (renderPlayerController != null) {
            renderPlayerController.removeObserver(dcsDataObserver);
        }
    }

    /**
     * 请求替身播放器状态
     *
     * @param callback 发送消息的回调
     */
    public void requestRenderPlayerInfo(String deviceId, SendMessageCallback callback) {
        // If the sub-controller does not exist, no request is sent and the callback is not called.
        if (renderPlayerController != null) {
            renderPlayerController.requestStatus(deviceId, callback);
        }
    }

    /**
     * 替身播放器的controller
     */
    public RenderPlayerController getRenderPlayerController() {
        return renderPlayerController;
    }

    /**
     * 添加PlaybackObserver的观察者
     */
    private void addPlaybackObserver(DCSDataObserver<PlaybackInfoPayload> dcsDataObserver) {
        if (dcsDataObserver == null) {
            return;
        }
        if (playbackController == null) {
            playbackController = new PlaybackController();
        }
        playbackController.addObserver(dcsDataObserver);
    }

    /**
     * 删除PlaybackObserver的观察者
     */
    private void removePlaybackObserver(DCSDataObserver<PlaybackInfoPayload> dcsDataObserver) {
        if (dcsDataObserver == null) {
            return;
        }
        if (playbackController != null) {
            playbackController.removeObserver(dcsDataObserver);
        }
    }


    /**
     * 播放音频
     */
    public void play(String deviceId, String url, String token, long offsetInMilliseconds,SendMessageCallback callback) {
        Header header = createHeader("dlp.audio_player", "Play");

        // Every play request uses REPLACE_ALL; url, token and offset are handed to PlayPayload as
        // given.
        PlayPayload payload = new PlayPayload(
                PlayPayload.PlayBehavior.REPLACE_ALL, url, token, offsetInMilliseconds);
        String audioItemId = payload.getAudioItem().getAudioItemId();

        sendRequest(deviceId, header, toJsonObject(payload, PlayPayload.class), callback);
    }

    /**
     * 播放停止
     */
    public void stop(String deviceId, SendMessageCallback callback) {
        StopPlayload payload = new StopPlayload();
        sendRequest(deviceId, createHeader("dlp.audio_player", "Stop"),
                toJsonObject(payload, StopPlayload.class), callback);
    }

    public void notifyPlaybackInfo(String deviceId, PlaybackInfoPayload payload){
        // Routes the payload through the same inner observer that PlaybackController notifies, so
        // callers get the same DCSRenderPlayerObserver filtering without going through that
        // controller.
        if (playbackInfoObserver != null){
            playbackInfoObserver.onDataChanaged(deviceId, payload);
        }
    }

    @Override
    public void clearObservers() {
        // Only this class's own list is cleared; the inner observers stay registered on the
        // sub-controllers until destroy.
        super.clearObservers();
    }
}
