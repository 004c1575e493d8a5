/*
 * Builds a play request in one step: the constructor wraps url, token and offset into a Stream
 * inside an AudioItem.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * Play request: {"playBehavior", "audioItem":{"audioItemId", "stream":{"url", "token",
 * "offsetInMilliseconds"}}}.
 */
public class PlayPayload extends Payload {
    private PlayBehavior playBehavior;
    private AudioItem audioItem;

    public enum PlayBehavior {
        REPLACE_ALL,
        ENQUEUE,
        REPLACE_ENQUEUED
    }

    public PlayPayload(PlayBehavior playBehavior, String url, String token, long offsetInMilliseconds) {
        this.playBehavior = playBehavior;
        // AudioItem and Stream have package-private constructors, so outside this package this
        // constructor is the only way to build them.
        this.audioItem = new AudioItem(new Stream(url, token, offsetInMilliseconds));
    }

    public AudioItem getAudioItem() {
        return audioItem;
    }

    public static class AudioItem {
        private String audioItemId;
        private Stream stream;

        AudioItem(Stream stream) {
            // The item id is the stream token, so PlayPayload(ENQUEUE, "u", "t1", 5000) yields
            // audioItemId "t1" and a stream of "u", "t1", 5000 ms.
            this.audioItemId = stream.token;
            this.stream = stream;
        }

        public String getAudioItemId() {
            return audioItemId;
        }
    }

    public static class Stream {
        private String url;
        private String token;
        private long offsetInMilliseconds;

        Stream(String url, String token, long offsetInMilliseconds) {
            this.url = url;
            this.token = token;
            this.offsetInMilliseconds = offsetInMilliseconds;
        }
    }
}
