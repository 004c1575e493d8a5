/*
 * Sends playback button presses (play, pause, previous, next) to a device in the
 * "dlp.playback_controller" namespace. No command payload is filled with caller data, so the
 * device id and the command name in the header carry the request. Observers are typed to
 * PlaybackInfoPayload, and AudioPlayerController registers one here to receive playback updates.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.NextCommandIssuedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.PauseCommandIssuedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.PlayCommandIssuedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.PreviousCommandIssuedPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.google.gson.JsonObject;

public class PlaybackController extends BaseController<PlaybackInfoPayload> {


    /**
     * 开始播放
     */
    public void playCommand(String deviceId, SendMessageCallback callback) {
        // Like the other commands, this goes to the device by id; if none is registered, the
        // callback gets UNKNOWN.
        PlayCommandIssuedPayload payload = new PlayCommandIssuedPayload();
        sendRequest(deviceId,
                createHeader("dlp.playback_controller", "PlayCommandIssued"),
                toJsonObject(payload, PlayCommandIssuedPayload.class), callback);
    }

    /**
     * 暂停播放
     */
    public void pauseCommand(String deviceId, SendMessageCallback callback) {
        Header header = createHeader("dlp.playback_controller", "PauseCommandIssued");
        PauseCommandIssuedPayload payload = new PauseCommandIssuedPayload();
        JsonObject payloadJson = toJsonObject(payload, PauseCommandIssuedPayload.class);

        ToServerPayload serverPayload = new ToServerPayload(header, payloadJson);
        ToServer toServer = new ToServer(serverPayload);

        // sendRequest wraps this header and payloadJson with the app's cached cuid before sending.
        sendRequest(deviceId, header, payloadJson, callback);
    }

    /**
     * 播放上一首歌曲
     */
    public void previousCommand(String deviceId, SendMessageCallback callback) {
        Header header = createHeader("dlp.playback_controller", "PreviousCommandIssued");
        // Previous and next differ from pause only in the header name and payload class.
        PreviousCommandIssuedPayload payload = new PreviousCommandIssuedPayload();
        JsonObject payloadJson = toJsonObject(payload, PreviousCommandIssuedPayload.class);
        ToServerPayload serverPayload = new ToServerPayload(header, payloadJson);
        ToServer toServer = new ToServer(serverPayload);
        sendRequest(deviceId,header, payloadJson, callback);
    }

    /**
     * 播放下一首歌曲
     */
    public void nextCommand(String deviceId, SendMessageCallback callback) {
        Header header = createHeader("dlp.playback_controller", "NextCommandIssued");
        NextCommandIssuedPayload payload = new NextCommandIssuedPayload();
        JsonObject payloadJson = toJsonObject(payload, NextCommandIssuedPayload.class);

        ToServerPayload serverPayload = new ToServerPayload(header, payloadJson);
        ToServer toServer = new ToServer(serverPayload);

        sendRequest(deviceId,header, payloadJson, callback);
    }

    /**
     * This namespace has no status request: nothing is sent and the callback is not called.
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {

    }

}
