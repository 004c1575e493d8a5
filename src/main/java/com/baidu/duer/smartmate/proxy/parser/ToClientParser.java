/*
 * Parses one downstream JSON message into a ToClient wrapper at construction, then exposes its
 * header and turns its payload object into a typed Payload chosen by namespace and name.
 * parsePayload covers the general namespaces and passes the screen namespace to
 * parseRenderPayload, while parseAuthenticationPayload covers only the authentication namespace.
 * Each accessor re-checks that the wrapper and its inner payload exist, so a parser built from
 * null input returns null everywhere. Unrecognized namespace and name pairs also give null. Screen
 * and third-party messages are the exception: they give an object whenever a header exists.
 */
package com.baidu.duer.smartmate.proxy.parser;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ThirdPartyPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToClient;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.PassportPairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.ThirdPartyReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.DebugStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.HtmlViewPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.LinkClickedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderActiveAlarmPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderActiveTimerPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAirQualityPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlbumListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderDatePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderNoticeMessagePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderStockPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTrafficRestrictionPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderVoiceInputTextPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderWeatherPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.StandardCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.leon.parser.JsonHelper;

/**
 * 类功能描述: 解析下行指令
 */

public class ToClientParser {
    private static final String EMPTY_JSON = "{}";
    /**
     * Stays null when the constructor receives null or when Gson parses the text to null; every
     * accessor treats that case as an empty message.
     */
    private ToClient toClient;
    /**
     * Gson built by JsonHelper, used for the envelope and for the payload types in parsePayload
     * and parseAuthenticationPayload.
     */
    private Gson gson;

    /**
     * Parsing happens once, when the parser is built. Malformed JSON throws from here, while null
     * data leaves toClient null without failing.
     */
    public ToClientParser(String data) {
        gson = new JsonHelper().buildGson();
        if (data != null) {
            toClient = gson.fromJson(data, ToClient.class);
        }
    }

    public Header getHeader() {
        // Returns null both for an empty message and for a payload wrapper without a header, and
        // the parse methods take that null as the signal to stop.
        if (isEmptyMessage() || toClient.getToClientPayload().getHeader() == null) {
            return null;
        }
        return toClient.getToClientPayload().getHeader();
    }

    /**
     * The inner payload stays a Gson JsonObject, so each parse method can turn it back into text
     * and bind it to the class its header selects.
     */
    private JsonObject getPayloadObject() {
        if (isEmptyMessage() || toClient.getToClientPayload().getPayload() == null) {
            return null;
        }
        return toClient.getToClientPayload().getPayload();
    }

    private boolean isEmptyMessage(){
        return toClient == null || toClient.getToClientPayload() == null;
    }

    /**
     * Matches the namespace first and then the name. For example, dlp.speaker_controller with
     * VolumeChanged binds to SpeakerStatusPayload, while the same namespace with any other name
     * falls through to null.
     */
    public Payload parsePayload() {
        if(getHeader() == null){
            return null;
        }

        String nameSpace = getHeader().getNamespace();
        String name = getHeader().getName();

        // A missing payload object becomes an empty string, for which Gson returns null, so such
        // messages parse to null even when namespace and name match.
        String data = "";
        JsonObject jsonObject = getPayloadObject();
        if(jsonObject != null){
            data = jsonObject.toString();
        };

        if ("dlp.speaker_controller".equals(nameSpace)) {

            // Status, MuteChanged and VolumeChanged share one payload shape, so all three bind to
            // the same class.
            if ("Status".equals(name) || "MuteChanged".equals(name) || "VolumeChanged".equals(name)) {
                return gson.fromJson(data, SpeakerStatusPayload.class);
            }

        } else if ("dlp.audio_player".equals(nameSpace)) {

            // Status carries the whole player state, and the playback events listed below all
            // share the playback-info shape.
            if ("Status".equals(name)) {
                return gson.fromJson(data, AudioplayerStatusPayload.class);
            } else if ("PlaybackFailed".equals(name) || "PlaybackPaused".equals(name)
                    || "PlaybackFinished".equals(name) || "PlaybackStarted".equals(name)
                    || "PlaybackStopped".equals(name) || "PlaybackResumed".equals(name)
                    || "PlaybackNearlyFinished".equals(name) || "PlaybackStutterStarted".equals(name)
                    || "PlaybackStutterFinished".equals(name) || "ProgressReportIntervalElapsed".equals(name)) {
                return gson.fromJson(data, PlaybackInfoPayload.class);
            }


        } else if ("dlp.alerts".equals(nameSpace)) {

            if ("Status".equals(name) || "AlertStarted".equals(name)
                    || "AlertStopped".equals(name)) {
                return gson.fromJson(data, AlertsGetStatusPayload.class);
            }

        } else if ("dlp.system_information".equals(nameSpace)) {

            if ("Status".equals(name)) {
                return gson.fromJson(data, DeviceInfoPayLoad.class);
            }

        } else if ("dlp.screen".equals(nameSpace)) {
            // Screen messages skip the name check here, because parseRenderPayload reads the
            // header and payload again itself and picks the card type.
            return parseRenderPayload();

        } else if ("dlp.location".equals(nameSpace)) {

            if ("Status".equals(name)) {
                return gson.fromJson(data, LocationPayLoad.class);
            }

        } else if ("dlp.protocol".equals(nameSpace)) {

            if ("SupportedNamespaces".equals(name)) {
                return gson.fromJson(data, ProtocolPayLoad.class);
            }

        } else if ("dlp.system_update".equals(nameSpace)) {

            if ("Status".equals(name)) {
                return gson.fromJson(data, SystemUpdateStatusPayload.class);
            }

        } else if ("dlp.extensions.tv_link".equals(nameSpace)) {

            if ("Status".equals(name)) {
                return gson.fromJson(data, TvLinkStatusPayload.class);
            }
        } else if ("dlp.tts_info".equals(nameSpace)) {
            // Every name in the TTS info namespace binds to the same payload class, with no name
            // check.
            return gson.fromJson(data, TTSInfoPayload.class);

        } else if ("dlp.debug".equals(nameSpace)){

            if ("Status".equals(name)){
                return gson.fromJson(data, DebugStatusPayload.class);
            }

        }  else if ("dlp.thirdparty".equals(nameSpace)) {
            // Third-party payloads are not bound to a class. The raw JSON text is stored instead,
            // so a message with no payload gives an object holding an empty string.
            ThirdPartyPayload payload = new ThirdPartyPayload();
            payload.setValue(data);
            return payload;
        }

        // Reached for unknown namespaces, and for known namespaces whose name is not one of those
        // listed above.
        return null;
    }


    /**
     * Returns null for any namespace other than dlp.authentication, and parsePayload has no branch
     * for that namespace, so this method is the only path to an authentication payload.
     */
    public Payload parseAuthenticationPayload() {
        if(getHeader() == null){
            return null;
        }

        String nameSpace = getHeader().getNamespace();
        if (!"dlp.authentication".equals(nameSpace)) {
            return null;
        }

        String name = getHeader().getName();

        String data = "";
        JsonObject jsonObject = getPayloadObject();
        if(jsonObject != null){
            data = jsonObject.toString();
        };

        // A null name throws NullPointerException from this String switch, whereas the equals
        // checks in parsePayload simply treat a null name as no match.
        switch (name) {
            case "VerifyUserReturn":
                return gson.fromJson(data, VerifyUserReturnPayload.class);
            case "PassportPairReturn":
                return gson.fromJson(data, PassportPairReturnPayload.class);
            case "ThirdPartyPairReturn":
                return gson.fromJson(data, ThirdPartyReturnPayload.class);
            case "DeviceCodePairReturn":
                return gson.fromJson(data, DeviceCodePairReturnPayload.class);
            case "Status":
                return gson.fromJson(data, AuthenticationStatusPayload.class);
            default:
                return null;
        }
    }

    /**
     * Chooses the render type from both the header name and the payload text, binds the payload to
     * the matching card class, and falls back to a bare RenderPayload, so the result is non-null
     * whenever a header exists.
     */
    public Payload parseRenderPayload(){
        if(getHeader() == null){
            return null;
        }

        String name = getHeader().getName();
        String data = "";
        JsonObject jsonObject = getPayloadObject();
        if(jsonObject != null){
            data = jsonObject.toString();
        }
        RenderType renderType = RenderPayload.getRenderType(name, data);
        RenderPayload payload = createRenderPayload(renderType, data);
        // createRenderPayload gives null for types it does not list, and Gson gives null for empty
        // text; both cases fall back to a plain RenderPayload.
        if(payload == null) {
            payload = new RenderPayload();
        }
        // Type and raw JSON are attached after binding, so even the fallback object carries the
        // chosen type and the original payload text.
        payload.setRenderType(renderType);
        payload.setJson(data);

        return payload;
    }


    /**
     * Maps each listed RenderType to its payload class; player-info and audio-list types bind to
     * RenderPlayerMessage and RenderPlayListMessage from the proxy bean package.
     */
    private RenderPayload createRenderPayload(RenderType renderType, String json) {

        Gson gson = new JsonHelper().buildGson();
        RenderPayload payload = null;
        // Switching on an enum throws NullPointerException if getRenderType returned null.
        switch (renderType) {
            case LINK_CLICKED:
                payload = gson.fromJson(json, LinkClickedPayload.class);
                break;
            case IMAGE_LIST_CARD:
                payload = gson.fromJson(json, ImageListCardPayload.class);
                break;
            case STANDARD_CARD:
                payload = gson.fromJson(json, StandardCardPayload.class);
                break;
            case TEXT_CARD:
                payload = gson.fromJson(json, TextCardPayload.class);
                break;
            case HTML_VIEW:
                payload = gson.fromJson(json, HtmlViewPayload.class);
                break;
            case RENDER_PLAYER_INFO:
                payload = gson.fromJson(json, RenderPlayerMessage.class);
                break;
            case RENDER_AUDIO_LIST:
                payload = gson.fromJson(json, RenderPlayListMessage.class);
                break;
            case VOICE_INPUT_TEXT:
                payload = gson.fromJson(json, RenderVoiceInputTextPayload.class);
                break;
            case LIST_CARD:
                payload = gson.fromJson(json, ListCardPayload.class);
                break;
            case RENDER_DATE:
                payload = gson.fromJson(json, RenderDatePayload.class);
                break;
            case RENDER_WEATHER:
                payload = gson.fromJson(json, RenderWeatherPayload.class);
                break;
            case RENDER_AIR_QUALITY:
                payload = gson.fromJson(json, RenderAirQualityPayload.class);
                break;
            case RENDER_TRAFFIC_RESTRICTION:
                payload = gson.fromJson(json, RenderTrafficRestrictionPayload.class);
                break;
            case RENDER_STOCK:
                payload = gson.fromJson(json, RenderStockPayload.class);
                break;
            case RENDER_NOTICE_MESSAGE:
                payload = gson.fromJson(json, RenderNoticeMessagePayload.class);
                break;
            case RENDER_ALBUM_LIST:
                payload = gson.fromJson(json, RenderAlbumListPayload.class);
                break;
            case REDNER_ALARM_LIST:
                payload = gson.fromJson(json, RenderAlarmListPayload.class);
                break;
            case RENDER_ACTIVE_ALARM:
                payload = gson.fromJson(json, RenderActiveAlarmPayload.class);
                break;
            case RENDER_TIMER_LIST:
                payload = gson.fromJson(json, RenderTimerListPayload.class);
                break;
            case RENDER_ACTIVE_TIMER:
                payload = gson.fromJson(json, RenderActiveTimerPayload.class);
                break;
            // Types without a case here leave the payload null, which parseRenderPayload replaces
            // with a plain RenderPayload.
            default:
                break;
        }

        return payload;

    }
}
