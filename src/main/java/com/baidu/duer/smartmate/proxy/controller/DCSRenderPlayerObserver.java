package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

/**
 * Audio player observer: onDataChanaged gets the AudioplayerStatusPayload of each status, and the
 * two methods below the player info of the current track and the playback events.
 */
public interface DCSRenderPlayerObserver extends DCSDataObserver {
    void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage renderPlayerMessage);

    void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload playbackInfoPayload);
}
