/*
 * Playback state of a device's audio player: the track token, whether it is playing, the offset
 * into the track, and bot info. The bot info's infoApi points to extra content about the resource.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dpp.bean.Resource;

public class AudioMessage {
    private String token;
    private boolean playing;
    private long offset;
    /**
     * No setter exists for botInfo here, so it may be null. Check it before calling getInfoApi.
     */
    private BotInfo botInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public BotInfo getBotInfo() {
        return botInfo;
    }

    /**
     * Wraps the DataApi that says where the resource's information is fetched.
     */
    public static class BotInfo {
        private Resource.DataApi infoApi;

        public Resource.DataApi getInfoApi() {
            return infoApi;
        }
    }
}
