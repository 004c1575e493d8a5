/*
 * Maps an audio-player status payload to an AudioMessage holding the token, a playing flag and a
 * playback offset. The flag is true only for the PLAYING activity, and an IDLE player reports
 * offset zero whatever offset the payload carries.
 */
package com.baidu.duer.smartmate.proxy.converter;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.proxy.bean.AudioMessage;

/**
 * <p>类功能描述: AudioPlayer 相关数据转换器</>
 */
public class AudioConverter implements Converter{

    /** 将 {@link AudioplayerStatusPayload}转换成 {@link AudioMessage} */
    public static AudioMessage toAudioMessage(AudioplayerStatusPayload audioplayerStatusPayload){
        if (audioplayerStatusPayload == null) {
            return null;
        } else {
            AudioMessage audioMessage = new AudioMessage();
            audioMessage.setToken(audioplayerStatusPayload.getToken());

            PlayerActivityEnum playerActivity = audioplayerStatusPayload.getPlayerActivity();

            boolean isPlaying = false;
            // The offset starts as the reported milliseconds: an IDLE payload at 5000 ms ends at
            // 0, while any other non-PLAYING activity at 5000 ms keeps 5000 with playing false. A
            // null activity matches neither constant's equals check, so it takes that same path.
            long offset = audioplayerStatusPayload.getOffsetInMilliseconds();
            if (PlayerActivityEnum.PLAYING.equals(playerActivity)) {
                isPlaying = true;
            } else if (PlayerActivityEnum.IDLE.equals(playerActivity)) {
                offset = 0;
            }

            audioMessage.setPlaying(isPlaying);
            audioMessage.setOffset(offset);
            return audioMessage;
        }

    }
}
