/*
 * Holds the protocol's namespace and message-name strings as public static constants, so other
 * code can refer to them by field instead of repeating the text. Namespace values start with
 * "dlp." and come before the message names listed after them; message names are CamelCase words.
 * Several names come in request and reply forms, such as GetRenderPlayerInfo and RenderPlayerInfo.
 * Being final String fields set to literals, they are constants that Java copies into using
 * classes when those are built, so a changed value takes effect only where those classes are
 * rebuilt.
 */
package com.baidu.duer.smartmate.protocol.dlp;

/**
 * dlp消息名称
 */

public class DlpMessages {
    public final static String playbackStopped = "PlaybackStopped";
    public final static String playbackFinished = "PlaybackFinished";
    public final static String playbackNearlyFinished = "PlaybackNearlyFinished";
    public final static String playbackFailed = "PlaybackFailed";
    public final static String playbackResumed = "PlaybackResumed";
    public final static String playbackPaused = "PlaybackPaused";
    public final static String playbackStutterStarted = "PlaybackStutterStarted";
    public final static String playbackStutterFinished = "PlaybackStutterFinished";
    public final static String progressReportIntervalElapsed = "ProgressReportIntervalElapsed";
    /**
     * Names from here up to the next namespace field are alert-related: set and delete requests
     * and the success, start and stop events.
     */
    public final static String alertsNamespace = "dlp.alerts";
    public final static String setAlert = "SetAlert";
    public final static String deleteAlert = "DeleteAlert";
    public final static String setAlertSucceeded = "SetAlertSucceeded";
    public final static String alertStarted = "AlertStarted";
    public final static String alertStopped = "AlertStopped";
    /**
     * Screen names follow: click and selection events, render messages, and get/render pairs for
     * player info and audio lists.
     */
    public final static String screenNamespace = "dlp.screen";
    public final static String buttonClicked = "ButtonClicked";
    public final static String radioButtonClicked = "RadioButtonClicked";
    public final static String elementSelected = "ElementSelected";
    public final static String renderVoiceInputText = "RenderVoiceInputText";
    public final static String renderCard = "RenderCard";
    public final static String getRenderPlayerInfo = "GetRenderPlayerInfo";
    public final static String getRenderAudioList = "GetRenderAudioList";
    public final static String renderPlayerInfo = "RenderPlayerInfo";
    public final static String renderAudioList = "RenderAudioList";
    public final static String renderDate = "RenderDate";
    /**
     * No message names are listed between the authentication namespace and the next one.
     */
    public final static String authenticationNamespace = "dlp.authentication";
    public final static String ttsInfoNamespace = "dlp.tts_info";
    public final static String getTTSInfo = "GetTTSInfo";
    public final static String updateTTSInfo = "UpdateTTSInfo";
    public final static String debugNamespace = "dlp.debug";
    public final static String setBot = "SetBot";
    /**
     * Render names after the third-party namespace cover weather, air quality, traffic
     * restrictions, stocks, notices, albums, alarms and timers.
     */
    public final static String thirdpartyNamespace = "dlp.thirdparty";
    public final static String renderWeather = "RenderWeather";
    public final static String renderAirQuality  = "RenderAirQuality";
    public final static String renderTrafficRestriction = "RenderTrafficRestriction";
    public final static String renderStock = "RenderStock";
    public final static String renderNoticeMessage = "RenderNoticeMessage";
    public final static String renderAlbumList = "RenderAlbumList";
    public final static String renderAlarmList = "RenderAlarmList";
    public final static String renderActiveAlarm = "RenderActiveAlarm";
    public final static String renderTimerList = "RenderTimerList";
    public final static String renderActiveTimer = "RenderActiveTimer";
    public final static String htmlView = "HtmlView";
    public final static String linkClicked = "LinkClicked";
    public final static String systemInformationNamespace = "dlp.system_information";
    public final static String hardReset = "HardReset";
    public final static String locationNamespace = "dlp.location";
    public final static String setLocation = "SetLocation";
    /**
     * GetSupportedNamespaces is a request whose reply name is SupportedNamespaces.
     */
    public final static String protocolNamespace = "dlp.protocol";
    public final static String getSupportedNamespaces = "GetSupportedNamespaces";
    public final static String supportedNamespaces = "SupportedNamespaces";
    public final static String systemUpdateNamespace = "dlp.system_update";
    public final static String update = "Update";
    /**
     * The only namespace with three dot-separated parts; the pairing names after it come in
     * request and Return-suffixed reply forms, and GetStatus is answered by Status.
     */
    public final static String tvLinkNamespace = "dlp.extensions.tv_link";
    public final static String startLink = "StartLink";
    public final static String startUnlink = "StartUnlink";
    public final static String tvBeLinked = "TvBeLinked";
    public final static String tvBeLinkedFail = "TvBeLinkedFail";
    public final static String verifyUser = "VerifyUser";
    public final static String passportPair = "PassportPair";
    public final static String thirdPartyPair = "ThirdPartyPair";
    public final static String deviceCodePair = "DeviceCodePair";
    public final static String verifyUserReturn = "VerifyUserReturn";
    public final static String passportPairReturn = "PassportPairReturn";
    public final static String thirdPartyPairReturn = "ThirdPartyPairReturn";
    public final static String deviceCodePairReturn = "DeviceCodePairReturn";
    public final static String getStatus = "GetStatus";
    public final static String status = "Status";
    /**
     * Volume and mute setters are followed by their Changed events.
     */
    public final static String speakerControllerNamespace = "dlp.speaker_controller";
    public final static String setVolume = "SetVolume";
    public final static String adjustVolume= "AdjustVolume";
    public final static String setMute = "SetMute";
    public final static String muteChanged = "MuteChanged";
    public final static String volumeChanged = "VolumeChanged";
    /**
     * Four CommandIssued names, for play, pause, next and previous.
     */
    public final static String playbackControllerNamespace = "dlp.playback_controller";
    public final static String playCommandIssued = "PlayCommandIssued";
    public final static String pauseCommandIssued = "PauseCommandIssued";
    public final static String nextCommandIssued = "NextCommandIssued";
    public final static String previousCommandIssued = "PreviousCommandIssued";
    /**
     * Play and Stop are followed by PlaybackStarted, the one Playback name not grouped with the
     * others at the top.
     */
    public final static String audioPlayerNamespace = "dlp.audio_player";
    public final static String play = "Play";
    public final static String stop = "Stop";
    public final static String playbackStarted = "PlaybackStarted";
}
