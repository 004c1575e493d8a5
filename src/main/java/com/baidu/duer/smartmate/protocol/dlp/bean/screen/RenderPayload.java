/*
 * Holds a screen-render directive payload: a token plus a JSON string and a RenderType, the latter
 * two marked so that a Gson serializer honouring @Expose skips them. The static getRenderType
 * turns a render name, and for cards the payload JSON, into a RenderType.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.google.gson.annotations.Expose;
import com.leon.parser.JsonHelper;

public class RenderPayload extends Payload {
    @Expose(serialize = false)
    private String json;

    @Expose(serialize = false)
    private RenderType renderType;

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Maps a directive name to a RenderType by exact, case-sensitive match; a null renderName
     * throws NullPointerException at the switch, and any unmatched name falls through to UNKNOWN.
     * Only the RenderCard case reads jsonByPayload.
     */
    public static RenderType getRenderType(String renderName,String jsonByPayload) {
        JsonHelper jsonHelper=new JsonHelper();
        // 根据renderName 映射 RenderType
        switch (renderName) {
            case "HtmlView":
                return RenderType.HTML_VIEW;
            case "RenderCard":
                // The card name alone is ambiguous, so the payload is parsed and its type decides:
                // type "ListCard" gives LIST_CARD, while an unlisted type such as "Foo" breaks out
                // to UNKNOWN.
                RenderCardPayload renderCardPayload= jsonHelper.fromJson(jsonByPayload, RenderCardPayload.class);
                if("TextCard".equals(renderCardPayload.getType())){
                    return RenderType.TEXT_CARD;
                }else if("StandardCard".equals(renderCardPayload.getType())){
                    return RenderType.STANDARD_CARD;
                }else if("ListCard".equals(renderCardPayload.getType())){
                    return RenderType.LIST_CARD;
                }else if("ImageListCard".equals(renderCardPayload.getType())){
                    return RenderType.IMAGE_LIST_CARD;
                }
                break;
            case "RenderVoiceInputText":
                return RenderType.VOICE_INPUT_TEXT;
            case "RenderActiveAlarm":
                return RenderType.RENDER_ACTIVE_ALARM;
            case "RenderAlarmList":
                return RenderType.REDNER_ALARM_LIST;
            case "RenderTimerList":
                return RenderType.RENDER_TIMER_LIST;
            case "RenderActiveTimer":
                return RenderType.RENDER_ACTIVE_TIMER;
            case "RenderPlayerInfo":
                return RenderType.RENDER_PLAYER_INFO;
            case "RenderAudioList":
                return RenderType.RENDER_AUDIO_LIST;
            case "RenderDate":
                return RenderType.RENDER_DATE;
            case "RenderWeather":
                return RenderType.RENDER_WEATHER;
            case "RenderAirQuality":
                return RenderType.RENDER_AIR_QUALITY;
            case "RenderTrafficRestriction":
                return RenderType.RENDER_TRAFFIC_RESTRICTION;
            case "RenderStock":
                return RenderType.RENDER_STOCK;
            case "RenderNoticeMessage":
                return RenderType.RENDER_NOTICE_MESSAGE;
            case "RenderAlbumList":
                return RenderType.RENDER_ALBUM_LIST;
            case "LinkClicked":
                return RenderType.LINK_CLICKED;
        }
        // Reached both for names no case lists and for RenderCard payloads whose type matches none
        // of the four card types.
        return RenderType.UNKNOWN;
    }
}
