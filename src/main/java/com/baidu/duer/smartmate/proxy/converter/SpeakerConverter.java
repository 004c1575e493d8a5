/*
 * Turns a speaker status payload into a SpeakerMessage carrying its mute flag and volume; a null
 * payload gives null.
 */
package com.baidu.duer.smartmate.proxy.converter;

import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;

/**
 * 类功能描述: Speaker 相关数据转换器
 */

public class SpeakerConverter implements Converter{

    /**
     * 将 {@link SpeakerStatusPayload }转换成{@link SpeakerMessage }
     */
    public static SpeakerMessage toSpeakerMessage(SpeakerStatusPayload  speakerStatusPayload){
        if(speakerStatusPayload == null){
            return null;
        }
        SpeakerMessage speakerMessage = new SpeakerMessage();
        // Mute and volume are copied with no range checks, so any volume the device reports
        // reaches the message unchanged.
        speakerMessage.setMute(speakerStatusPayload.getMuted());
        speakerMessage.setVolume(speakerStatusPayload.getVolume());
        return speakerMessage;
    }
}
