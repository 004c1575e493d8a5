/*
 * Acts as a per-device hub between the app and one connected device. Outgoing requests are
 * forwarded, with the stored device id, to feature controllers that are mostly created lazily.
 * Incoming JSON messages are parsed and fanned out to observers registered on those same
 * controllers. Incoming text enters through dispatch, which queues it in a bounded queue drained
 * by a single worker thread; that thread parses each message in dispatcher, picks an integer flag
 * by payload type and posts a Message to a main-looper Handler, so every observer notification
 * driven by incoming data runs on the main thread. Most request methods do nothing until the
 * matching register method has created their controller, many first call checkDevice, and
 * render-player info is held in a small cache until the audio token it names becomes the current
 * one.
 */
package com.baidu.duer.smartmate.proxy.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.Constants;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ThirdPartyPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.SetAlertPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.BotIdPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.DebugStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.PlaybackCommand;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.converter.AlertConverter;
import com.baidu.duer.smartmate.proxy.converter.LocationConverter;
import com.baidu.duer.smartmate.proxy.converter.ProtocolConverter;
import com.baidu.duer.smartmate.proxy.converter.SpeakerConverter;
import com.baidu.duer.smartmate.proxy.parser.ToClientParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

@NotProguard
public class ControllerManager {
    /**
     * Message.what codes that link each branch of dispatcher to a case in the main-thread handler;
     * they must stay distinct, because the handler's switch uses them as case labels and Java
     * rejects duplicate case constants at compile time.
     */
    private static final int FLAG_AUDIO_PLAYER_STATUS = 0;
    private static final int FLAG_SPEAKER_STATUS = 1;
    private static final int FLAG_AUTHENTICATION = 2;
    //error when parsing msg
    private static final int FLAG_JSON_PARSING_ERROR = 100;

    /**
     * Posted only by the render-player token cache (renderPlayerInfoUpdated and
     * currentAudioTokenUpdated), never directly by the payload type chain in dispatcher.
     */
    private static final int FLAG_SCREEN_PLAYER_INFO = 7;

    /**
     * The location and protocol flags carry converted LocationMessage and ProtocolMessage objects
     * rather than raw parsed payloads, because dispatcher converts those payloads before posting
     * them.
     */
    private static final int FLAG_LOCATION_STATUS =  10;
    private static final int FLAG_SUPPORT_EDNAME_SPACES = 11;

    private static final int FLAG_ALERT_INFO = 4;
    private static final int FLAG_DEVICEINFO_STATUS = 5;
    private static final int FLAG_SCREEN = 6;
    private static final int FLAG_SYSTEM_UPDATE = 12;
    private static final int FLAG_SCREEN_AUDIO_LIST = 13;
    private static final int FLAG_TV_LINK = 14;
    private static final int FLAG_TTS_INFO = 15;
    private static final int FLAG_PLAYBACK_STATUS = 16;
    private static final int FLAG_DEBUG = 17;
    private static final int FLAG_THIRD_PARTY = 18;
    /**
     * Bundle key under which sendMessageToHandler stores the incoming message name; the handler
     * reads it back and passes it on to observers as their status or message-name string.
     */
    private static final String FLAG_NAME = "msg_name";

    /**
     * Only stores the id; no controller other than the eagerly initialised fields and no worker
     * thread is created here. A null or empty id is accepted, but every later method that calls
     * checkDevice will then throw an Error.
     */
    public ControllerManager(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * 每次动作发出后的status callBack
     */
    private List<SendMessageCallback> mSendMessageHandlers;

    /**
     * The list is created on first use as a CopyOnWriteArrayList, so notifySendMessageHandlers can
     * iterate while callbacks add or remove themselves; the contains check keeps a single entry
     * per handler, so adding the same object twice still yields one callback per result.
     */
    public void addSendMessageHandler(SendMessageCallback handler) {

        if (mSendMessageHandlers == null) {
            mSendMessageHandlers = new CopyOnWriteArrayList<>();
        }

        if (!mSendMessageHandlers.contains(handler)) {
            mSendMessageHandlers.add(handler);
        }
    }

    /**
     * Before any handler has been added the list is still null and this call does nothing.
     */
    public void removeSendMessageHandler(SendMessageCallback statusCallback) {
        if (mSendMessageHandlers != null) {
            mSendMessageHandlers.remove(statusCallback);
        }
    }

    /**
     * Calls every registered callback in insertion order on the calling thread; if no handler was
     * ever added the list is null and it returns at once.
     */
    public void notifySendMessageHandlers(SendMessageStatus status,
                                          String error) {
        if (mSendMessageHandlers == null) {
            return;
        }

        for (SendMessageCallback statusCallback : mSendMessageHandlers) {
            statusCallback.onSendResult(status, error);
        }
    }

    /**
     * Does nothing until registerSpeakerObserver has created the speaker controller; the handler's
     * speaker case reaches it after converting the payload to a SpeakerMessage.
     */
    public void notifySpeakerObservers(String status, SpeakerMessage speakerMessage) {
        if (speakerController != null) {
            speakerController.notifyObservers(status, speakerMessage);
        }
    }


    /**
     * AudioPlayer
     */
    public void registerAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        // The audio player controller is created only here, so every audio request method below is
        // a no-op until an observer has been registered; this method has no null check, so a null
        // observer is handed to addObserver as is.
        if (audioPlayerController == null) {
            audioPlayerController = new AudioPlayerController();
        }
        audioPlayerController.addObserver(observer);
    }

    /**
     * A null observer or a controller that was never created makes this a no-op; the controller
     * itself is kept even after its last observer leaves, so later requests still go through.
     */
    public void unregisterAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        if (observer == null) {
            return;
        }
        if (audioPlayerController != null) {
            audioPlayerController.removeObserver(observer);
        }
    }

    /**
     * Rejects null before creating anything, so a null registration leaves getRenderPlayListStatus
     * disabled; the first non-null observer creates the play-list controller.
     */
    public void registerPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        if (observer == null) {
            return;
        }

        if(playListController == null){
            playListController = new RenderPlayListController();
        }

        playListController.addObserver(observer);
    }

    public void unregisterPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {

        if(observer == null)
            return;

        if(playListController != null) {
            playListController.removeObserver(observer);
        }
    }

    /**
     * Like every no-callback overload in this class, this passes null as the SendMessageCallback
     * to the full form, so no send result is reported for the call.
     */
    public void getRenderPlayListStatus() {
        getRenderPlayListStatus(null);
    }

    /**
     * checkDevice runs before the controller check, so an empty device id throws an Error even
     * when no play-list observer was ever registered; with a valid id and no controller the
     * request is silently dropped.
     */
    public void getRenderPlayListStatus(SendMessageCallback handler) {
        checkDevice();
        if (playListController != null) {
            playListController.requestStatus(mDeviceId, handler);
        }
    }

    /**
     * 请求音乐播放器状态
     */
    public void getAudioPlayerStatus() {
        getAudioPlayerStatus(null);
    }

    /**
     * 请求音乐播放器状态
     */
    public void getAudioPlayerStatus(SendMessageCallback handler) {
        // Results, if any, arrive later and asynchronously through dispatch and the observers;
        // this call itself returns nothing and reports send status only through the optional
        // handler.
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.requestStatus(mDeviceId, handler);
        }
    }

    public void getRenderPlayerInfoStatus() {
        getRenderPlayerInfoStatus(null);
    }

    /**
     * Render-player info is requested through the audio player controller too, so it also needs
     * registerAudioPlayerObserver to have been called first.
     */
    public void getRenderPlayerInfoStatus(SendMessageCallback handler) {
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.requestRenderPlayerInfo(mDeviceId, handler);
        }
    }

    /**
     * 播放音乐
     *
     * @param token    音频token
     * @param url      播放地址
     * @param position 播放位置
     */
    public void play(String token, String url, long position) {
        play(token, url, position, null);
    }

    /**
     * 播放音乐
     *
     * @param token    音频token
     * @param url      播放地址
     * @param position 播放位置
     */
    public void play(String token, String url, long position, SendMessageCallback handler) {
        // Token, url and start position are forwarded unchanged with no validation here; without
        // an audio controller the play command is silently dropped after the device check passes.
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.play(mDeviceId, token, url, position, handler);
        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        stop(null);
    }

    /**
     * 停止播放
     */
    public void stop(SendMessageCallback handler) {
        // Same gating as play: the device id must be non-empty, and the stop command only goes out
        // once an audio player observer has created the controller.
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.stop(mDeviceId, handler);
        }

    }




    /**
     * Alerts
     */
    public void registerAlertObserver(DCSDataObserver<AlertMessage> observer) {
        // Null observers are rejected before the controller is created, so a null registration
        // leaves all alert requests disabled.
        if (observer == null) {
            return;
        }
        if (alertController == null) {
            alertController = new AlertController();
        }
        alertController.addObserver(observer);
    }

    public void unregisterAlertObserver(DCSDataObserver<AlertMessage> observer) {
        if (observer == null) {
            return;
        }
        if (alertController != null) {
            alertController.removeObserver(observer);
        }
    }

    public void getAlertStatus() {
        getAlertStatus(null);
    }

    /**
     * With a valid device id but no alert controller, the status request is dropped without any
     * callback being invoked.
     */
    public void getAlertStatus(SendMessageCallback handler) {
        checkDevice();
        if (alertController != null) {
            alertController.requestStatus(mDeviceId, handler);
        }
    }

    /**
     * 设置闹钟
     *
     * @param token
     * @param type
     * @param scheduledTime
     */

    public void setAlert(String token, SetAlertPayload.AlertType type, String scheduledTime, String nativeRepetition) {
        setAlert(token, type, scheduledTime, nativeRepetition, null);
    }

    /**
     * 设置闹钟
     *
     * @param token
     * @param type
     * @param scheduledTime
     */
    public void setAlert(String token, SetAlertPayload.AlertType type, String scheduledTime,
                         String nativeRepetition, SendMessageCallback handler) {
        // None of the alert arguments, including the schedule time string and nativeRepetition, is
        // checked here; they go to the alert controller exactly as given.
        checkDevice();
        if (alertController != null) {
            alertController.setAlert(mDeviceId, token, type, scheduledTime, nativeRepetition, handler);
        }
    }

    /**
     * 删除闹钟
     *
     * @param token
     */
    public void deleteAlert(String token) {
        deleteAlert(token, null);
    }

    /**
     * 删除闹钟
     *
     * @param token
     */
    public void deleteAlert(String token, SendMessageCallback handler) {
        // Deletes by token through the alert controller; an unknown or empty token is passed along
        // unchecked.
        checkDevice();
        if (alertController != null) {
            alertController.deleteAlert(mDeviceId, token, handler);
        }
    }

    /**
     * Speaker
     */
    public void registerSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        // Creates the speaker controller on first registration; mute, volume and status requests
        // below stay no-ops until then. No null check on the observer is made here.
        if (speakerController == null) {
            speakerController = new SpeakerController();
        }
        speakerController.addObserver(observer);
    }

    public void unregisterSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        if (observer == null) {
            return;
        }
        if (speakerController != null) {
            speakerController.removeObserver(observer);
        }
    }

    /**
     * 请求speaker状态
     */
    public void getSpeakerStatus() {
        getSpeakerStatus(null);
    }

    /**
     * 请求speaker状态
     */
    public void getSpeakerStatus(SendMessageCallback handler) {
        // Device check first, then the request only if a speaker observer exists; the status
        // reaches observers later through notifySpeakerObservers.
        checkDevice();
        if (speakerController != null) {
            speakerController.requestStatus(mDeviceId, handler);
        }
    }

    /**
     * 设置音频静音
     *
     * @param enable 是否静音
     */
    public void setSpeakerMute(boolean enable) {
        setSpeakerMute(enable, null);
    }

    /**
     * 设置音频静音
     *
     * @param enable 是否静音
     */
    public void setSpeakerMute(boolean enable, SendMessageCallback handler) {
        // The enable flag goes to the controller unchanged; as with the other speaker requests,
        // nothing is sent without a registered speaker observer.
        checkDevice();
        if (speakerController != null) {
            speakerController.setMute(mDeviceId, enable, handler);
        }
    }

    /**
     * 调整相对音量
     *
     * @param adjust 范围在-100~100
     */
    public void setAdjustVolume(int adjust) {
        setAdjustVolume(adjust, null);
    }

    /**
     * 调整相对音量
     *
     * @param adjust 范围在-100~100
     */
    public void setAdjustVolume(int adjust, SendMessageCallback handler) {
        // The range check comes before checkDevice, so an out-of-range value is logged and dropped
        // even when the device id is empty; for example -101 returns here, while -100 and 100 both
        // pass on to the controller. The log line is tagged with the DuerSDK class.
        if (adjust < -100 || adjust > 100) {
            ConsoleLog.verbose(DuerSDK.class, "setAdjustVolume bad volume value");
            return;
        }
        checkDevice();
        if (speakerController != null) {
            speakerController.adjustVolume(mDeviceId, adjust, handler);
        }
    }

    /**
     * 设置绝对音量
     *
     * @param volume 范围在0~100之间
     */
    public void setVolume(int volume) {
        setVolume(volume, null);
    }

    /**
     * 设置绝对音量
     *
     * @param volume 范围在0~100之间
     */
    public void setVolume(int volume, SendMessageCallback handler) {
        // Bounds are inclusive: 0 and 100 are accepted, while -1 or 101 are logged and dropped
        // before any device check or callback, so the handler is never told about the rejection.
        if (volume < 0 || volume > 100) {
            ConsoleLog.verbose(DuerSDK.class, "setVolume  bad volume value");
            return;
        }
        checkDevice();
        if (speakerController != null) {
            speakerController.setVolume(mDeviceId, volume, handler);
        }
    }


    /**
     * 点击RenderTemplate中的button
     */
    public void btnClickedCommand(ButtonClicked btn, String token) {
        btnClickedCommand(btn, token, null);
    }

    /**
     * 点击RenderTemplate中的button
     */
    public void btnClickedCommand(ButtonClicked btn, String token, SendMessageCallback handler) {
        // Unlike the feature requests above, screen actions create the screen controller on
        // demand, so they work without any prior observer registration; this class offers no
        // register method for it.
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.clickButton(mDeviceId, btn, token, handler);
    }

    /**
     * 点击RenderTemplate中的radiobutton
     */
    public void radioBtnClickCommand(RadioButtonClicked btn, String token, String selectedValue) {
        radioBtnClickCommand(btn, token, selectedValue, null);
    }

    /**
     * 点击RenderTemplate中的radiobutton
     */
    public void radioBtnClickCommand(RadioButtonClicked btn, String token, String selectedValue, SendMessageCallback handler) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        // The selected value is sent along with the button and token unchanged; the screen
        // controller is created here on first use just as for button clicks.
        screenController.selectRadioButton(mDeviceId, btn, token, selectedValue, handler);
    }

    /**
     * 点击RenderTemplate中的超链接
     */
    public void linkClicked(String url, String token) {
        linkClicked(url, token, null);
    }

    /**
     * 点击RenderTemplate中的超链接
     *
     * @param url
     * @param handler
     */
    public void linkClicked(String url, String token, SendMessageCallback handler) {
        // Hyperlink clicks go out as a click on the given url with the template token, through the
        // lazily created screen controller.
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.clickLink(mDeviceId, url, token, handler);
    }

    /**
     * 获取闹钟列表
     */
    public void getRenderAlarmList() {
        getRenderAlarmList(null);
    }

    /**
     * 获取闹钟列表
     *
     * @param handler
     */
    public void getRenderAlarmList(SendMessageCallback handler) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        // Reuses the link-click path with a fixed alarm-list URL constant and an empty token to
        // ask the device for its alarm list.
        screenController.clickLink(mDeviceId, Constants.URL_ALARM_ALERTS, "", handler);
    }

    /**
     * 删除闹钟
     *
     * @param alertToken
     */
    public void deleteRenderAlarm(String alertToken) {
        deleteRenderAlarm(alertToken, null);
    }

    /**
     * 删除闹钟
     *
     * @param alertToken
     * @param handler
     */
    public void deleteRenderAlarm(String alertToken, SendMessageCallback handler) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        // Deleting an alarm is also sent as a link click: the alarm-delete URL constant with the
        // alert's token in the token position.
        screenController.clickLink(mDeviceId, Constants.URL_ALARM_DELETE, alertToken, handler);
    }

    /**
     * 获取计时器列表
     */
    public void getRenderTimerList() {
        getRenderTimerList(null);
    }

    /**
     * 获取计时器列表
     *
     * @param handler
     */
    public void getRenderTimerList(SendMessageCallback handler) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        // Same pattern as getRenderAlarmList, with the timer-list URL constant and an empty token.
        screenController.clickLink(mDeviceId, Constants.URL_TIMER_ALERTS, "", handler);
    }

    /**
     * 删除计时器
     *
     * @param alertToken
     */
    public void deleteRenderTimer(String alertToken) {
        deleteRenderTimer(alertToken, null);
    }

    /**
     * 删除计时器
     *
     * @param alertToken
     * @param handler
     */
    public void deleteRenderTimer(String alertToken, SendMessageCallback handler) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        // Same pattern as deleteRenderAlarm, with the timer-delete URL constant and the timer's
        // alert token.
        screenController.clickLink(mDeviceId, Constants.URL_TIMER_DELETE, alertToken, handler);
    }

    /**
     * ################################deviceInfo################################
     */
    public void registerDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        // deviceInfoController is created by its field initializer, so device-info calls never
        // need a prior registration; only null observers are filtered here.
        if (observer == null) {
            return;
        }
        deviceInfoController.addObserver(observer);
    }

    public void unregisterDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        if (observer == null) {
            return;
        }
        deviceInfoController.removeObserver(observer);
    }

    /**
     * 请求设备信息
     */
    public void getDeviceInfoStatus() {
        getDeviceInfoStatus(null);
    }

    /**
     * 请求设备信息
     */
    public void getDeviceInfoStatus(SendMessageCallback handler) {
        // The device check is the only gate here, since the device-info controller always exists.
        checkDevice();
        deviceInfoController.requestStatus(mDeviceId, handler);
    }

    /**
     * 硬重置
     */
    public void hardReset() {
        hardReset(null);
    }

    /**
     * Sends the reset through the device-info controller right after the device check; this method
     * asks for no confirmation.
     */
    public void hardReset(SendMessageCallback handler) {
        checkDevice();
        deviceInfoController.hardReset(mDeviceId, handler);
    }

    /**
     * Called on the main thread by the handler for FLAG_AUDIO_PLAYER_STATUS; being public, outside
     * callers can also push a status to audio observers directly.
     */
    public void notifyAudioPlayerObservers(String status, AudioplayerStatusPayload payload) {
        if (audioPlayerController != null) {
            audioPlayerController.notifyObservers(status, payload);
        }
    }

    /**
     * Receives playback events on the main thread from FLAG_PLAYBACK_STATUS, after dispatcher has
     * already updated the current audio token for PlaybackStarted.
     */
    public void notifyAudioPlaybackInfoObserver(String status, PlaybackInfoPayload payload) {
        if (audioPlayerController != null) {
            audioPlayerController.notifyPlaybackInfo(status, payload);
        }
    }

    /**
     * Receives an AlertMessage that the handler has already converted from the raw alert status
     * payload with AlertConverter.
     */
    public void notifyAlertsObservers(String status, AlertMessage payload) {
        if (alertController != null) {
            alertController.notifyObservers(status, payload);
        }
    }

    public void notifyDeviceInfoObservers(String status, DeviceInfoPayLoad payload) {
        if (deviceInfoController != null) {
            deviceInfoController.notifyObservers(status, payload);
        }
    }

    /**
     * Receives a LocationMessage that dispatcher already converted on the worker thread with
     * LocationConverter.
     */
    public void notifyLocationObservers(String status, LocationMessage payload) {
        if (locationController != null) {
            locationController.notifyObservers(status, payload);
        }
    }

    /**
     * Location
     */
    public void registerLocationObserver(DCSDataObserver<LocationMessage> observer) {
        // Null observers are rejected before the location controller is created, so location
        // requests stay disabled after a null registration.
        if (observer == null) {
            return;
        }
        if (locationController == null) {
            locationController = new LocationController();
        }
        locationController.addObserver(observer);
    }

    /**
     * 请求位置状态
     */
    public void getLocationStatus() {
        getLocationStatus(null);
    }

    /**
     * 请求位置状态
     */
    public void getLocationStatus(SendMessageCallback handler) {
        checkDevice();
        if (locationController != null) {
            locationController.requestStatus(mDeviceId, handler);
        }
    }

    /**
     * Takes a raw DCSDataObserver type, so any observer instance can be passed for removal, not
     * only location observers.
     */
    public void unregisterLocationObserver(DCSDataObserver observer) {
        if (observer == null) {
            return;
        }
        if (locationController != null) {
            locationController.removeObserver(observer);
        }
    }

    /**
     * 设置终端位置信息
     *
     * @param latitude          纬度
     * @param longitude         经度
     * @param coordinateSystems 坐标系类型
     */
    public void setLocation(double latitude, double longitude, LocationMessage.GeoCoordinateSystem coordinateSystems) {
        setLocation(latitude, longitude, coordinateSystems,null);
    }

    /**
     * 设置终端位置信息
     *
     * @param latitude          纬度
     * @param longitude         经度
     * @param coordinateSystems 坐标系类型
     */
    public void setLocation(double latitude, double longitude, LocationMessage.GeoCoordinateSystem coordinateSystems, SendMessageCallback handler) {
        // Latitude and longitude are not range-checked; they go to the controller as given
        // together with the coordinate system, and only after a location observer exists.
        checkDevice();
        if (locationController != null) {
            locationController.setLocation(mDeviceId, latitude, longitude, coordinateSystems,handler);
        }
    }

    /**
     * 注册协议observer
     * @param observer
     */
    public void registerProtocolObserver(DCSDataObserver<ProtocolMessage> observer) {
        // Null is rejected before the protocol controller is created; getProtocolStatus stays a
        // no-op until a non-null observer registers.
        if (observer == null)
            return;
        if(protocolController == null){
            protocolController = new ProtocolController();
        }
        protocolController.addObserver(observer);
    }

    /**
     * 取消协议注册
     * @param observer
     */
    public void unregisterProtocolObserver(DCSDataObserver<ProtocolMessage> observer) {
        if (observer == null)
            return;
        if(protocolController != null){
            protocolController.removeObserver(observer);
        }
    }

    /**
     * Receives a ProtocolMessage that dispatcher converted with ProtocolConverter before posting
     * it under FLAG_SUPPORT_EDNAME_SPACES.
     */
    public void notifyProtocolObservers(String msgName, ProtocolMessage payload) {
        if (protocolController != null) {
            protocolController.notifyObservers(msgName, payload);
        }
    }

    /**
     * 主动向设备请求协议信息
     */
    public void getProtocolStatus() {
        getProtocolStatus(null);
    }

    /**
     * 主动向设备请求协议信息
     */
    public void getProtocolStatus(SendMessageCallback handler) {
        // Device check first, then the request only when a protocol observer was registered.
        checkDevice();
        if (protocolController != null) {
            protocolController.requestStatus(mDeviceId, handler);
        }
    }

    /**
     * Player-info observers live on a render-player controller obtained from the audio player
     * controller, so both must exist; this is reached from FLAG_SCREEN_PLAYER_INFO, which only the
     * token cache posts.
     */
    public void notifyPlayerInfoObservers(String status, RenderPlayerMessage payload) {
        if (audioPlayerController != null && audioPlayerController.getRenderPlayerController() != null) {
            audioPlayerController.getRenderPlayerController().notifyObservers(status, payload);
        }
    }

    /**
     * Fed by the FLAG_SCREEN_AUDIO_LIST post that dispatcher makes for every
     * RenderPlayListMessage.
     */
    public void notifyPlayerListObservers(String status, RenderPlayListMessage payload) {
        if (playListController != null){
            playListController.notifyObservers(status, payload);
        }

    }

    /**
     * Held only through its getter and setter; dispatcher and the token cache never read or write
     * it.
     */
    private RenderPlayerMessage mLastRenderPlayerMessage = null;


    /**
     * Null is rejected; the first non-null observer creates the render controller.
     */
    public void registerRenderObserver(DCSDataObserver<RenderPayload> observer) {

        if (observer == null)
            return;

        if (renderController == null){
            renderController = new RenderController();
        }

        renderController.addObserver(observer);
    }
    /**
     * No null check on the observer here; whatever is passed reaches removeObserver when the
     * controller exists.
     */
    public void unregisterRenderObserver(DCSDataObserver<RenderPayload> observer) {
        if (renderController != null){
            renderController.removeObserver(observer);
        }
    }

    public RenderPlayerMessage getLastRenderPlayerMessage() {
        return mLastRenderPlayerMessage;
    }

    public void setLastRenderPlayerMessage(RenderPlayerMessage lastRenderPlayerMessage) {
        this.mLastRenderPlayerMessage = lastRenderPlayerMessage;
    }

    /**
     * Receives every FLAG_SCREEN post, which dispatcher makes for RenderPlayerMessage,
     * RenderPlayListMessage and RenderPayload payloads alike.
     */
    public void notifyRenderObservers(String msgName, RenderPayload payload) {
        if (renderController != null) {
            renderController.notifyObservers(msgName, payload);
        }
    }

    /**
     * Throws java.lang.Error, not an Exception, for a null or empty id, so a catch (Exception)
     * block in a caller does not absorb it.
     */
    private void checkDevice() {
        if (TextUtils.isEmpty(mDeviceId)) {
            throw new Error("mDeviceId  " + mDeviceId + " is empty");
        }
    }

    /**
     * Plain flag written by outside code through the setter; nothing in this class reads it to
     * gate any request.
     */
    private boolean isVerifySucc;

    public void setVerifySucc(boolean verifySucc) {
        isVerifySucc = verifySucc;
    }

    public boolean isVerifySucc() {
        return isVerifySucc;
    }

    /**
     * ################################auth################################
     */
    public void registerAuthenticationObserver(AuthenticationObserver observer) {
        // Creates the authentication controller; verifyUser and each pair method return silently
        // until this has happened, and none of them call checkDevice.
        if (authenticationController == null) {
            authenticationController = new AuthenticationController();
        }
        authenticationController.addObserver(observer);
    }

    public void unregisterAuthenticationObserver(AuthenticationObserver observer) {
        if (authenticationController != null) {
            authenticationController.removeObserver(observer);
        }
    }

    /**
     * Uses dispatchResponse rather than notifyObservers; reached from FLAG_AUTHENTICATION, which
     * dispatcher sends before trying any other payload type.
     */
    public void notifyAuthenticationObservers(String status, Payload payload) {
        if (authenticationController == null) {
            return;
        }
        authenticationController.dispatchResponse(status, payload);
    }

    /**
     * DMAPP 验证码验证
     *
     * @param token
     */
    public void verifyUser(String token) {
        verifyUser(token, null);
    }

    /**
     * DMAPP 验证码验证
     *
     * @param token
     * @param handler
     */
    public void verifyUser(String token, SendMessageCallback handler) {
        // With no authentication controller the token is dropped and the handler is never called.
        if (authenticationController == null) {
            return;
        }
        authenticationController.verifyUser(mDeviceId, token, handler);
    }

    /**
     * passport配对
     */
    public void passportPair() {
        passportPair(null);
    }

    /**
     * passport配对
     */
    public void passportPair(SendMessageCallback handler) {
        if (authenticationController == null) {
            return;
        }

        // The BDUSS is read from the DuerApp singleton at call time, so the pairing uses whatever
        // value it holds at that moment.
        String bduss = DuerApp.getInstance().getBduss();
        authenticationController.passportPair(mDeviceId, bduss, handler);
    }

    /**
     * thirdparty配对
     */
    public void thirdPartyPair(String appAccessToken) {
        thirdPartyPair(appAccessToken, null);
    }


    /**
     * thirdparty配对
     */
    public void thirdPartyPair(String appAccessToken, SendMessageCallback handler) {
        if (authenticationController == null) {
            return;
        }
        // The app access token is forwarded unchanged with the device id, which is not checked for
        // emptiness here.
        authenticationController.thirdPartyPair(mDeviceId, appAccessToken, handler);
    }

    /**
     * deviceCode配对
     */
    public void deviceCodePair() {
        deviceCodePair(null);
    }

    /**
     * deviceCode配对
     */
    public void deviceCodePair(SendMessageCallback handler) {
        if (authenticationController == null) {
            return;
        }
        // Needs only the device id; like the other pair methods it silently does nothing without a
        // registered authentication observer.
        authenticationController.deviceCodePair(mDeviceId, handler);
    }

    /**
     *
     * System Update
     */
    public void registerSystemUpdateObserver(DCSDataObserver<SystemUpdateStatusPayload> observer) {
        // Creates the system update controller on first registration, without checking the
        // observer for null.
        if (systemUpdateController == null) {
            systemUpdateController = new SystemUpdateController();
        }
        systemUpdateController.addObserver(observer);
    }

    public void unregisterSystemUpdateObserver(DCSDataObserver<SystemUpdateStatusPayload> observer) {
        if (observer == null) {
            return;
        }
        if (systemUpdateController != null) {
            systemUpdateController.removeObserver(observer);
        }
    }

    public void notifySystemUpdateObservers(String status, SystemUpdateStatusPayload payload) {
        if (systemUpdateController != null) {
            systemUpdateController.notifyObservers(status, payload);
        }
    }

    /**
     * 查询当前version
     */
    public void systemUpdateGetStatus() {
        systemUpdateGetStatus(null);
    }

    /**
     * No checkDevice here, unlike the device and speaker requests; a missing controller simply
     * ends the call.
     */
    public void systemUpdateGetStatus(SendMessageCallback handler) {
        if (systemUpdateController == null) {
            return;
        }
        systemUpdateController.requestStatus(mDeviceId, handler);
    }

    /**
     * 开始升级
     */
    public void systemUpdate() {
        systemUpdate(null);
    }

    public void systemUpdate(SendMessageCallback handler) {
        if (systemUpdateController == null) {
            return;
        }
        // Starts the update through the same controller, so it too is a no-op until a system
        // update observer is registered.
        systemUpdateController.startUpdate(mDeviceId, handler);
    }
    /**
     * Created by registerTTSInfoObserver; TTS updates and status requests are dropped until then.
     */
    private TtsInfoController ttsInfoController;
    /**
     * TV Link
     */

    private TvLinkController tvLinkController;

    /**
     * Creates the TV link controller on first registration; every TV link request below depends on
     * it.
     */
    public void registerTvLinkObserver(TvLinkStatusObserver observer) {
        if (tvLinkController == null) {
            tvLinkController = new TvLinkController();
        }
        tvLinkController.addObserver(observer);
    }

    public void unregisterTvLinkObserver(TvLinkStatusObserver observer) {
        if (observer == null) {
            return;
        }
        if (tvLinkController != null) {
            tvLinkController.removeObserver(observer);
        }
    }

    /**
     * TV link status is delivered with dispatchStatus rather than notifyObservers.
     */
    public void notifyTvlinkObservers(String status, TvLinkStatusPayload payload) {
        if (tvLinkController != null) {
            tvLinkController.dispatchStatus(status, payload);
        }
    }

    /**
     * getStatus
     */
    public void tvLinkGetStatus() {
        tvLinkGetStatus(null);
    }

    public void tvLinkGetStatus(SendMessageCallback handler) {
        if (tvLinkController == null) {
            return;
        }
        tvLinkController.requestStatus(mDeviceId, handler);
    }

    /**
     * StartLink
     */
    public void startLink() {
        // A timeout of 0 is used when none is given; the value is forwarded unchanged to the TV
        // link controller.
        startLink(0);
    }

    /**
     * StartLink
     */
    public void startLink(SendMessageCallback handler) {
        startLink(0, handler);
    }

    /**
     * StartLink with timeout
     *
     * @param timeout 超时时间
     */
    public void startLink(long timeout) {
        startLink(timeout,null);
    }


    /**
     * StartLink with timeout
     *
     * @param timeout 超时时间
     */
    public void startLink(long timeout, SendMessageCallback handler) {
        // Drops the request when no TV link observer was registered; the device id is not checked
        // here.
        if (tvLinkController == null) {
            return;
        }
        tvLinkController.startLink(mDeviceId, timeout,handler);
    }


    /**
     * Unlink
     */
    public void startUnlink() {
        // Mirrors startLink: a missing timeout becomes 0 and is forwarded unchanged.
        startUnlink(0);
    }

    /**
     * Unlink
     */
    public void startUnlink(SendMessageCallback handler) {
        startUnlink(0, handler);
    }

    /**
     * Unlink with timeout
     *
     * @param timeout 超时时间
     */
    public void startUnlink(long timeout) {
        startUnlink(timeout, null);
    }

    /**
     * Unlink with timeout
     *
     * @param timeout 超时时间
     */
    public void startUnlink(long timeout, SendMessageCallback handler) {
        // Same gating as startLink: no controller means no request and no callback.
        if (tvLinkController == null) {
            return;
        }
        tvLinkController.startUnlink(mDeviceId, timeout, handler);
    }

    /**
     * Created by the first playback command rather than by a register method.
     */
    private PlaybackController playBackController;
    /**
     * PlaybackController
     * @param command
     */
    public void playbackControllerCommand(PlaybackCommand command){
        playbackControllerCommand(command,null);
    }
    /**
     * PlaybackController
     * @param command
     */
    public void playbackControllerCommand(PlaybackCommand command, SendMessageCallback handler){

        // Creating the controller here means playback commands always have a controller to go
        // through, whether or not any observer exists.
        if(playBackController == null){
            playBackController = new PlaybackController();
        }

        // STOP is sent as a pause command. A null command makes the enum switch throw a
        // NullPointerException, and any value not listed sends nothing.
        switch (command){
            case PLAY:
                playBackController.playCommand(mDeviceId,handler);
                break;
            case STOP:
                playBackController.pauseCommand(mDeviceId,handler);
                break;
            case PREVIOUS:
                playBackController.previousCommand(mDeviceId,handler);
                break;
            case NEXT:
                playBackController.nextCommand(mDeviceId,handler);
                break;
        }
    }

    public void updateTTSInfo(TTSInfoPayload payload) {
        updateTTSInfo(payload, null);
    }

    /**
     * Device check first; the payload goes out only if a TTS observer has created the controller.
     */
    public void updateTTSInfo(TTSInfoPayload payload, SendMessageCallback handler) {
        checkDevice();
        if (ttsInfoController != null) {
            ttsInfoController.updateTtsInfo(mDeviceId,payload,handler);
        }
    }

    /**
     * 请求tts的一些设置
     */
    public void getTTSInfoStatus() {
        getTTSInfoStatus(null);
    }

    /**
     * 请求tts的一些设置
     */
    public void getTTSInfoStatus(SendMessageCallback handler) {
        checkDevice();
        if (ttsInfoController != null) {
            ttsInfoController.requestStatus(mDeviceId, handler);
        }
    }

    /**
     * No null check on the observer; registration alone enables updateTTSInfo and
     * getTTSInfoStatus.
     */
    public void registerTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        if(ttsInfoController == null){
            ttsInfoController = new TtsInfoController();
        }
        ttsInfoController.addObserver(observer);
    }

    public void unregisterTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        if(ttsInfoController != null){
            ttsInfoController.removeObserver(observer);
        }
    }

    /**
     * 收到的tts设置
     */
    public void notifyTTSInfoObserver(String status, TTSInfoPayload payload) {
        // Called on the main thread for FLAG_TTS_INFO with the payload as parsed, without
        // conversion.
        if (ttsInfoController != null) {
            ttsInfoController.notifyObservers(status, payload);
        }
    }

    /**
     * Created by registerDebugObserver; setBotId is dropped until then.
     */
    private DebugController debugController;
    /**
     * 设置bot的id
     */
    public void setBotId(BotIdPayload payload){
        setBotId(payload,null);
    }
    /**
     * 设置bot的id
     */
    public void setBotId(BotIdPayload payload,SendMessageCallback handler){
        // The bot id payload is sent unchanged after the device check, only when a debug observer
        // was registered.
        checkDevice();
        if (debugController != null) {
            debugController.setBot(mDeviceId,payload,handler);
        }
    }

    public void registerDebugObserver(DCSDataObserver<DebugStatusPayload> observer) {
        if (debugController == null) {
            debugController = new DebugController();
        }
        debugController.addObserver(observer);
    }

    public void unregisterDebugObserver(DCSDataObserver<DebugStatusPayload> observer) {
        if (debugController != null) {
            debugController.removeObserver(observer);
        }
    }

    public void notifyDebugObservers(String status, DebugStatusPayload payload) {
        if (debugController != null) {
            debugController.notifyObservers(status, payload);
        }
    }

    /**
     * Created eagerly, so third-party register, unregister and send calls need no prior setup and
     * never reach a null controller.
     */
    private ThirdPartyController thirdPartyController = new ThirdPartyController();

    public void registerThirdPartyObserver(DCSDataObserver observer){
        thirdPartyController.addObserver(observer);
    }

    public void unregisterThirdPartyObserver(DCSDataObserver observer){
        thirdPartyController.removeObserver(observer);
    }

    public void sendDataByThirdParty(String data){
        sendDataByThirdParty(data,null);
    }

    /**
     * No checkDevice here; the current device id, empty or not, goes straight to the controller
     * along with the data string.
     */
    public void sendDataByThirdParty(String data,SendMessageCallback handler){
        thirdPartyController.sendThirdPartyCommand(mDeviceId,data,handler);
    }

    /**
     * Private: only the handler's FLAG_THIRD_PARTY case calls it, passing the payload's value
     * string rather than the payload object.
     */
    private void notifyThirdParty(String status, String value) {
        if (thirdPartyController != null) {
            thirdPartyController.notifyObservers(status,value);
        }
    }

    /**
     * 清空所有observer
     */
    public void unregisterAllObservers() {
        // Clears observers on each controller listed here but keeps the controllers themselves, so
        // later request methods still go through without registering again.
        if (audioPlayerController != null) {
            audioPlayerController.clearObservers();
        }

        if (playListController != null) {
            playListController.clearObservers();
        }

        if (alertController != null) {
            alertController.clearObservers();
        }

        if (screenController != null) {
            screenController.clearObservers();
        }

        if (speakerController != null) {
            speakerController.clearObservers();
        }
        if (deviceInfoController != null) {
            deviceInfoController.clearObservers();
        }

        if (locationController != null) {
            locationController.clearObservers();
        }
        if (protocolController != null) {
            protocolController.clearObservers();
        }
        if (renderController != null) {
            renderController.clearObservers();
        }

        if (authenticationController != null) {
            authenticationController.clearObservers();
        }

        if (systemUpdateController != null) {
            systemUpdateController.clearObservers();
        }

        if (tvLinkController != null) {
            tvLinkController.clearObservers();
        }
        if(playBackController != null){
            playBackController.clearObservers();
        }
        if(ttsInfoController != null){
            ttsInfoController.clearObservers();
        }

        if(debugController != null){
            debugController.clearObservers();
        }

    }

    /**
     * Empties the send-result callback list while keeping the list object, so
     * addSendMessageHandler can refill it.
     */
    public void removeAllMsgSendCallback() {
        if (mSendMessageHandlers != null) {
            mSendMessageHandlers.clear();
        }
    }

    public void close() {
        // Clears the loop flag and interrupts a blocked take so the worker can leave its loop.
        // mThread is created by the first dispatch, so before that there is no worker to
        // interrupt.
        mDispatcherIsRunning = false;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * Worker that drains mBlockingQueue; created once by the first dispatch call and never
     * replaced, so a dispatch after close does not start a new one.
     */
    private Thread mThread;
    /**
     * Loop flag for the worker: set true when the thread is created and false by close.
     */
    private boolean mDispatcherIsRunning = false;
    /**
     * Holds at most 10 pending JSON strings; when full, put in dispatch blocks the caller until
     * the worker takes one.
     */
    private BlockingQueue<String> mBlockingQueue = new ArrayBlockingQueue<>(10);

    /**
     * Synchronized on the manager, so a caller blocked in put holds the lock and other dispatch
     * calls wait behind it. An empty or null string is not queued but still starts the worker on
     * the first call.
     */
    public synchronized void dispatch(String ToClientJson) {
        if (!TextUtils.isEmpty(ToClientJson)) {
            try {
                mBlockingQueue.put(ToClientJson);
            } catch (InterruptedException e) {
                ConsoleLog.logErrorWithThrowable(ControllerManager.class, "dispatch()", e);
            }
        }
        if (mThread == null) {
            mDispatcherIsRunning = true;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The flag is rechecked only after each take returns and the message is
                    // handled, so close relies on the interrupt to free a worker blocked on an
                    // empty queue.
                    while (mDispatcherIsRunning) {
                        // This synchronizes on the Runnable instance, not on the manager, so the
                        // worker does not contend with dispatch for its lock.
                        synchronized (this) {
                            String json = null;
                            try {
                                json = mBlockingQueue.take();
                            } catch (InterruptedException e) {
                                ConsoleLog.logErrorWithThrowable(ControllerManager.class, "mBlockingQueue.take()", e);
                            }

                            // Each message is parsed and routed on this worker thread; dispatcher
                            // catches its own exceptions, so one bad message does not end the
                            // loop.
                            dispatcher(json);
                        }
                    }

                }

            };
            mThread = new Thread(runnable);
            mThread.start();
        }
    }

    /**
     * 解析json
     */
    private void dispatcher(String json) {
        // A new parser is built per message; a message without a header is dropped without any
        // notice or log.
        try {
            ToClientParser parser = new ToClientParser(json);
            Header header = parser.getHeader();
            if (header == null) {
                return;
            }
            String name = header.getName();

            // Authentication payloads are tried first and, when found, skip the general parse
            // entirely, so an auth message never reaches the type chain below.
            Payload payload = parser.parseAuthenticationPayload();
            if (payload != null) {
                sendMessageToHandler(FLAG_AUTHENTICATION, payload, name);
                return;
            }

            payload = parser.parsePayload();
            if (payload == null) {
                return;
            }

            // The instanceof chain picks one branch per payload and the first match wins, so order
            // matters for any type that would pass more than one check; payload types not listed
            // are dropped silently.
            if (payload instanceof SpeakerStatusPayload) {
                sendMessageToHandler(FLAG_SPEAKER_STATUS, payload, name);
            } else if (payload instanceof AudioplayerStatusPayload) {
                AudioplayerStatusPayload audioplayerStatusPayload = (AudioplayerStatusPayload) payload;
                // The token update runs before the status post, so any cached render info it
                // releases is queued on the handler ahead of this status message.
                currentAudioTokenUpdated(audioplayerStatusPayload.getToken());
                sendMessageToHandler(FLAG_AUDIO_PLAYER_STATUS, payload, name);
            } else if (payload instanceof PlaybackInfoPayload) {
                PlaybackInfoPayload playbackInfoPayload = (PlaybackInfoPayload) payload;

                // Only a message named PlaybackStarted changes the current token; other playback
                // events just go to observers.
                if ("PlaybackStarted".equals(name)) {
                    currentAudioTokenUpdated(playbackInfoPayload.getToken());
                }

                sendMessageToHandler(FLAG_PLAYBACK_STATUS, payload, name);
            } else if (payload instanceof AlertsGetStatusPayload) {
                sendMessageToHandler(FLAG_ALERT_INFO, payload, name);
            } else if (payload instanceof DeviceInfoPayLoad) {
                sendMessageToHandler(FLAG_DEVICEINFO_STATUS, payload, name);
            } else if (payload instanceof RenderPlayerMessage) {
                // Render player info is posted to render observers at once, then passed to the
                // token cache, which may post it a second time under FLAG_SCREEN_PLAYER_INFO with
                // the name RenderPlayerInfo.
                sendMessageToHandler(FLAG_SCREEN, payload, name);
                renderPlayerInfoUpdated((RenderPlayerMessage) payload);
            } else if (payload instanceof RenderPlayListMessage) {
                // A play list yields two posts: one for general render observers and one for
                // play-list observers.
                sendMessageToHandler(FLAG_SCREEN, payload, name);
                sendMessageToHandler(FLAG_SCREEN_AUDIO_LIST, payload, name);
            } else if (payload instanceof RenderPayload) {
                sendMessageToHandler(FLAG_SCREEN, payload, name);
            } else if (payload instanceof LocationPayLoad) {
                // Location and protocol payloads are converted here on the worker thread, so the
                // handler receives message objects and casts them to those types.
                LocationMessage locationMessage = LocationConverter.toLocationMessage((LocationPayLoad) payload);
                sendMessageToHandler(FLAG_LOCATION_STATUS, locationMessage, name);
            } else if (payload instanceof ProtocolPayLoad) {
                ProtocolMessage protocol = ProtocolConverter.toProtocolMessage((ProtocolPayLoad) payload);
                sendMessageToHandler(FLAG_SUPPORT_EDNAME_SPACES, protocol, name);
            } else if (payload instanceof SystemUpdateStatusPayload) {
                sendMessageToHandler(FLAG_SYSTEM_UPDATE, payload, name);
            } else if (payload instanceof TTSInfoPayload) {
                sendMessageToHandler(FLAG_TTS_INFO, payload, name);
            } else if (payload instanceof DebugStatusPayload) {
                sendMessageToHandler(FLAG_DEBUG, payload, name);
            } else if (payload instanceof TvLinkStatusPayload) {
                sendMessageToHandler(FLAG_TV_LINK, payload, name);
            } else if (payload instanceof ThirdPartyPayload) {
                sendMessageToHandler(FLAG_THIRD_PARTY, payload, name);
            }
        } catch (Exception e) {
            // When DebugConfig2 reports debug mode, a parse failure also posts an error flag that
            // shows a warning toast on the main thread; the raw JSON is logged in either mode.
            if(DebugConfig2.isDebug()) {
                sendMessageToHandler(FLAG_JSON_PARSING_ERROR, "", "");
            }
            ConsoleLog.logErrorWithThrowable(ControllerManager.class, "parser json error: " + json, e);

        }
    }

    /**
     * Fills a pooled Message for mHandler: obj carries the payload, what carries the flag and the
     * data Bundle carries the name; sendToTarget queues it on the main looper, so this can be
     * called from the worker thread.
     */
    private void sendMessageToHandler(int flag, Object payload, String name) {
        Message message = mHandler.obtainMessage();
        message.obj = payload;
        message.what = flag;
        message.getData().putString(FLAG_NAME, name);
        message.sendToTarget();
    }

    /**
     * Bound to the main looper, so all observer notifications driven by incoming JSON run on the
     * UI thread in the order dispatcher posted them; returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Message message = mHandler.obtainMessage();
            String msgName = msg.getData().getString(FLAG_NAME);
            // Each case casts msg.obj to the type dispatcher posted under that flag; an object of
            // another type under the same flag would throw ClassCastException here.
            switch (msg.what) {
                case FLAG_JSON_PARSING_ERROR:
                    ToastUtils.showWarningToast(DuerApp.getInstance().getContext(),"消息解析错误");
                    break;
                case FLAG_AUDIO_PLAYER_STATUS:
                    AudioplayerStatusPayload payload = (AudioplayerStatusPayload) msg.obj;
                    notifyAudioPlayerObservers(msgName, payload);
                    break;
                case FLAG_SPEAKER_STATUS:
                    // Speaker payloads are converted here on the main thread, unlike location and
                    // protocol, which were converted before posting.
                    SpeakerStatusPayload statusPayload = (SpeakerStatusPayload) msg.obj;
                    SpeakerMessage speakerMessage = SpeakerConverter.toSpeakerMessage(statusPayload);
                    notifySpeakerObservers(msgName, speakerMessage);
                    break;
                case FLAG_TTS_INFO:
                    TTSInfoPayload ttsInfoPayload = (TTSInfoPayload) msg.obj;
                    notifyTTSInfoObserver(msgName,ttsInfoPayload);
                    break;
                case FLAG_PLAYBACK_STATUS:
                    PlaybackInfoPayload playbackInfoPayload = (PlaybackInfoPayload) msg.obj;
                    notifyAudioPlaybackInfoObserver(msgName, playbackInfoPayload);
                    break;
                case FLAG_SCREEN_PLAYER_INFO:
                    RenderPlayerMessage message1 = (RenderPlayerMessage) msg.obj;
                    notifyPlayerInfoObservers(msgName, message1);
                    break;
                case FLAG_SCREEN_AUDIO_LIST:
                    RenderPlayListMessage lyraListMessage = (RenderPlayListMessage) msg.obj;
                    notifyPlayerListObservers(msgName,lyraListMessage);
                    break;
                case FLAG_SCREEN:
                    RenderPayload renderPayload = (RenderPayload) msg.obj;
                    notifyRenderObservers(msgName, renderPayload);
                    break;
                case FLAG_ALERT_INFO:
                    // Alert payloads are likewise converted on the main thread, with
                    // AlertConverter.
                    AlertMessage alertMessage = AlertConverter.toAlertMessage((AlertsGetStatusPayload) msg.obj);
                    notifyAlertsObservers(msgName, alertMessage);
                    break;
                case FLAG_DEVICEINFO_STATUS:
                    DeviceInfoPayLoad load = (DeviceInfoPayLoad) msg.obj;
                    notifyDeviceInfoObservers(msgName, load);
                    break;
                case FLAG_DEBUG:
                    DebugStatusPayload debugStatusPayload = (DebugStatusPayload) msg.obj;
                    notifyDebugObservers(msgName,debugStatusPayload);
                    break;
                case FLAG_LOCATION_STATUS:
                    LocationMessage locationMessage = (LocationMessage) msg.obj;
                    notifyLocationObservers(msgName, locationMessage);
                    break;
                case FLAG_SUPPORT_EDNAME_SPACES:
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    notifyProtocolObservers(msgName, protocol);
                    break;
                case FLAG_AUTHENTICATION:
                    Payload authPayload = (Payload) msg.obj;
                    notifyAuthenticationObservers(msgName, authPayload);
                    break;
                case FLAG_SYSTEM_UPDATE:
                    SystemUpdateStatusPayload statusPayload1 = (SystemUpdateStatusPayload) msg.obj;
                    notifySystemUpdateObservers(msgName, statusPayload1);
                    break;
                case FLAG_TV_LINK:
                    TvLinkStatusPayload tvLinkStatusPayload = (TvLinkStatusPayload) msg.obj;
                    notifyTvlinkObservers(msgName, tvLinkStatusPayload);
                    break;
                case FLAG_THIRD_PARTY:
                    ThirdPartyPayload thirdPartyPayload = (ThirdPartyPayload) msg.obj;
                    // Observers get only the payload's value string, not the ThirdPartyPayload
                    // itself.
                    notifyThirdParty(msgName, thirdPartyPayload.getValue());
                    break;
            }
            return false;
        }
    });
    /**
     * Besides the third-party controller, the only controller that exists from construction; the
     * rest start null and are created by register methods, screen actions or the first playback
     * command.
     */
    private DeviceInfoController deviceInfoController = new DeviceInfoController();
    private AudioPlayerController audioPlayerController;
    private SystemUpdateController systemUpdateController;
    private AuthenticationController authenticationController;
    /**
     * Set once by the constructor and sent with every outgoing request.
     */
    private String mDeviceId;
    /**************************
     *
     * screen
     **************************/
    private ScreenController screenController;
    private RenderPlayListController playListController;
    /**************************
     *
     * alert
     **************************/
    private AlertController alertController;
    /**************************
     *
     * speaker
     **************************/
    private SpeakerController speakerController;
    /**************************
     *
     * location
     **************************/
    private LocationController locationController;
    /**************************
     *
     * protocol
     **************************/
    private ProtocolController protocolController;
    /**************************
     *
     * render
     **************************/
    private RenderController renderController;
    /**************************
     *
     * renderPlayerInfo
     **************************/
    private static int MAX_CACHED_RENDER_PLAYER_INFO_NUM = 3;

    /** 当前播放的token */
    private String currentAudioToken = null;

    /** 缓存的renderPlayerInfo */
    private List<RenderPlayerMessage> cachedRenderPlayerInfos = new ArrayList<>();
    /**
     * 处理渲染消息
     * token与当前播放的token一致时直接渲染；否则缓存该info，
     * 待currentAudioTokenUpdated更新token时再找到匹配的info进行渲染。
     *
     * @param renderPlayerInfo 收到的渲染内容
     */
    private void renderPlayerInfoUpdated(RenderPlayerMessage renderPlayerInfo) {
        // Like currentAudioTokenUpdated, this runs only on the dispatch worker thread, so the
        // cache and current token are not touched by the main thread; info without a token can
        // match nothing and is dropped.
        if (renderPlayerInfo == null || renderPlayerInfo.getToken() == null) {
            return;
        }

        // equals is called on the info's token, so a null current token never matches and the info
        // is cached instead.
        if (renderPlayerInfo.getToken().equals(currentAudioToken)) {
            sendMessageToHandler(FLAG_SCREEN_PLAYER_INFO, renderPlayerInfo, "RenderPlayerInfo");
        } else {
            //清除已存在的匹配项
            Iterator<RenderPlayerMessage> iterator = cachedRenderPlayerInfos.iterator();
            while (iterator.hasNext()) {
                RenderPlayerMessage cachedRenderPlayerInfo = iterator.next();
                // Any older cached entry for the same token is removed first, so each token
                // appears at most once and the newest info replaces the old one.
                if (cachedRenderPlayerInfo.getToken().equals(renderPlayerInfo.getToken())) {
                    iterator.remove();
                }
            }

            // Newest entries go to index 0, so the last index holds the oldest; with the cap of 3,
            // a full cache [C, B, A] receiving D becomes [D, C, B]. The == check suffices because
            // the list never grows past the cap.
            if (cachedRenderPlayerInfos.size() == MAX_CACHED_RENDER_PLAYER_INFO_NUM) {
                cachedRenderPlayerInfos.remove(MAX_CACHED_RENDER_PLAYER_INFO_NUM - 1);
            }
            cachedRenderPlayerInfos.add(0, renderPlayerInfo);
        }
    }

    /**
     * 处理当前播放的token更新
     *
     * @param currentAudioToken 当前音频播放的唯一token
     */
    private void currentAudioTokenUpdated(String currentAudioToken) {
        // Compares references, not contents: the same String instance, or null against null,
        // returns early, while an equal but distinct string goes on to reset the token and search
        // the cache again.
        if (currentAudioToken == this.currentAudioToken) {
            return;
        }

        this.currentAudioToken = currentAudioToken;

        //查找与当前token匹配的缓存renderPlayerInfo
        Iterator<RenderPlayerMessage> iterator = cachedRenderPlayerInfos.iterator();
        // Cached entries never have a null token, since renderPlayerInfoUpdated drops those, so
        // getToken().equals here cannot hit null; only the first match is posted and removed, and
        // entries for other tokens stay until newer ones push them out.
        while (iterator.hasNext()) {
            RenderPlayerMessage renderPlayerInfo = iterator.next();
            if (renderPlayerInfo.getToken().equals(this.currentAudioToken)) {
                sendMessageToHandler(FLAG_SCREEN_PLAYER_INFO, renderPlayerInfo, "RenderPlayerInfo");
                iterator.remove();
                break;
            }
        }
    }
}
