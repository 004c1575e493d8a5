/*
 * Gson model of the state a device reports: speech synthesizer, speaker, audio player and alerts,
 * each read from a capitalized JSON key. Most of it is plain data, but AudioPlayerBean does two
 * jobs. It turns the raw player_activity string into the State enum. It also corrects the reported
 * playback offset for time that has passed since the state was recorded: saveReviseTime stores the
 * timestamps, and getOffsetMs later adds the elapsed time to offset_ms. DeviceInfoDeserializer
 * builds these objects and attaches the chosen Resource to the audio player.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.google.gson.annotations.SerializedName;

public class DeviceStatus {


    /**
     * speechSynthesizer : {"token":"","offset_ms":0}
     * speaker : {"volume":,"muted":}
     * audioPlayer : {"token":"","offset_ms":,"player_activity":""}
     */

    @SerializedName("SpeechSynthesizer")
    private SpeechSynthesizerBean speechSynthesizer;
    /**
     * The JSON keys are capitalized, so Gson fills these fields only when the incoming keys are
     * spelled exactly this way.
     */
    @SerializedName("Speaker")
    private SpeakerBean speaker;
    @SerializedName("AudioPlayer")
    private AudioPlayerBean audioPlayer;
    @SerializedName("Alerts")
    private AlertMessage alerts;

    public SpeechSynthesizerBean getSpeechSynthesizer() {
        return speechSynthesizer;
    }

    public void setSpeechSynthesizer(SpeechSynthesizerBean speechSynthesizer) {
        this.speechSynthesizer = speechSynthesizer;
    }

    public SpeakerBean getSpeaker() {
        return speaker;
    }

    public void setSpeaker(SpeakerBean speaker) {
        this.speaker = speaker;
    }

    public AudioPlayerBean getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(AudioPlayerBean audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public AlertMessage getAlerts() {
        return alerts;
    }

    public void setAlerts(AlertMessage alerts) {
        this.alerts = alerts;
    }

    @Override
    public String toString() {
        // The three nested bean classes shown here define no toString, so they appear in this
        // string in Object's default form.
        return "DeviceStatus{" +
                "speechSynthesizer=" + speechSynthesizer +
                ", speaker=" + speaker +
                ", audioPlayer=" + audioPlayer +
                ", alerts=" + alerts +
                '}';
    }

    public static class SpeechSynthesizerBean {
        /**
         * token :
         * offset_ms : 0
         */

        private String token;
        @SerializedName("offset_ms")
        private long offsetMs;
        /**
         * Here player_activity stays a raw string, while AudioPlayerBean converts the same key
         * into a State.
         */
        @SerializedName("player_activity")
        private String playerActivity;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getOffsetMs() {
            return offsetMs;
        }

        public void setOffsetMs(long offsetMs) {
            this.offsetMs = offsetMs;
        }

        public String getPlayerActivity() {
            return playerActivity;
        }

        public void setPlayerActivity(String playerActivity) {
            this.playerActivity = playerActivity;
        }

    }

    /**
     * The field volumeX is filled from the JSON key volume.
     */
    public static class SpeakerBean {
        /**
         * volume :
         * muted :
         */

        @SerializedName("volume")
        private int volumeX;
        private boolean muted;


        public int getVolumeX() {
            return volumeX;
        }

        public void setVolumeX(int volumeX) {
            this.volumeX = volumeX;
        }

        public boolean isMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }
    }

    /**
     * Audio Player 协议
     */
    public static class AudioPlayerBean {
        /**
         * token :
         * offset_ms :
         * player_activity :
         */

        private String token;
        @SerializedName("offset_ms")
        private long offsetMs;
        @SerializedName("player_activity")
        private String playerActivity;

        /**
         * DeviceInfoDeserializer sets this through setResource after it picks a resource,
         * replacing anything Gson may have read here.
         */
        @SerializedName("resource")
        private Resource resource;

        //本地上次获取的时间
        private long localArriveTime = 0L;

        //云端上次记录的时间
        private long uploadTime = 0L;

        //获取资源时云端时间
        private long msgSendTime = 0L;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * 返回保留校正时间的offset_ms
         *
         * @return long
         */
        public long getOffsetMs() {

            // A correction is added only when msgSendTime is later than uploadTime, and each
            // subtraction compares two values taken from the same clock. Before saveReviseTime is
            // called both are 0, so the raw offset comes back unchanged. Example: offsetMs 30000,
            // uploadTime 1000, msgSendTime 4000 gives serviceArriveTime 3000. If 2000 ms have
            // passed locally since saveReviseTime, the result is 30000 + 3000 + 2000 = 35000.
            long duration = 0L;
            long serviceArriveTime = msgSendTime - uploadTime;
            if (serviceArriveTime > 0) {
                long currTime = System.currentTimeMillis();
                long corTime = currTime - localArriveTime;
                duration = serviceArriveTime + corTime;
            }
            return offsetMs + duration;
        }

        /**
         * 保留获取资源的时间
         */
        public void saveReviseTime(long opTime, long serviceTime) {
            // Stamps the local arrival time at the moment of the call, so call this as soon as the
            // data arrives; getOffsetMs measures elapsed local time from here.
            this.uploadTime = opTime;
            this.msgSendTime = serviceTime;
            this.localArriveTime = System.currentTimeMillis();
        }

        public void setOffsetMs(long offsetMs) {
            this.offsetMs = offsetMs;
        }

        /**
         * Returns null for a missing or unrecognized string, so callers must check for null before
         * using the State.
         */
        public State getPlayerActivity() {
            if (State.STATE_PLAYING.value.equals(playerActivity)) {
                return State.STATE_PLAYING;
            } else if (State.STATE_FINISHED.value.equals(playerActivity)) {
                return State.STATE_FINISHED;
            } else if (State.STATE_STOPPED.value.equals(playerActivity)) {
                return State.STATE_STOPPED;
            }

            return null;
        }

        public void setPlayerActivity(String playerActivity) {
            this.playerActivity = playerActivity;
        }


        /**
         * 是否处于播放状态
         * @return true /false
         */
        public boolean getPlaystate() {
            // True only for PLAYING; FINISHED, STOPPED, null or any other value gives false.
            if (State.STATE_PLAYING.value.equals(playerActivity)) {
                return true;
            } else if (State.STATE_FINISHED.value.equals(playerActivity)) {
                return false;
            } else if (State.STATE_STOPPED.value.equals(playerActivity)) {
                return false;
            }
            return false;
        }

        public Resource getResource() {
            return resource;
        }

        public void setResource(Resource resource) {
            this.resource = resource;
        }
    }

    public enum State {
        STATE_PLAYING("PLAYING"), STATE_FINISHED("FINISHED"), STATE_STOPPED("STOPPED");

        /**
         * The value is the wire string matched against player_activity; it is private but readable
         * from AudioPlayerBean because both are nested in DeviceStatus.
         */
        private String value;

        private State(String value) {
            this.value = value;
        }
    }

}
