/*
 * Holds the name of the TTS speaker as a plain string, with getter and setter and no checks.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class TTSInfoPayload extends Payload {
    private String ttsSpeaker;

    public String getTtsSpeaker() {
        return ttsSpeaker;
    }

    public void setTtsSpeaker(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }
}
