/*
 * Sends speaker commands to a device under the "dlp.speaker_controller" namespace. Each method
 * follows the same steps: it builds a header from the namespace and a command name, fills a
 * payload bean, converts it with toJsonObject, and passes it to sendRequest with the target device
 * and the caller's callback. The callback receives the send result, and the class adds no state of
 * its own.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SetMutePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SetVolumePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerGetStatusPlayload;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

/**
 * 音量控制接口
 */

public class SpeakerController extends BaseController<SpeakerMessage> {

    @Override
    public void requestStatus(String device, SendMessageCallback callback) {
        // Queries the speaker status. The payload is sent with no fields set, so the header name
        // "GetStatus" alone tells the device what is wanted.
        Header header = createHeader("dlp.speaker_controller", "GetStatus");

        SpeakerGetStatusPlayload plyload = new SpeakerGetStatusPlayload();
        sendRequest(device, header, toJsonObject(plyload, SpeakerGetStatusPlayload.class), callback);
    }

    /**
     * 设置静音
     *
     * @param device 当前设备信息
     * @param isMute 是否静音
     * @param callback 接口发送消息回调接口
     */
    public void setMute(String device, boolean isMute, SendMessageCallback callback) {
        Header header = createHeader("dlp.speaker_controller", "SetMute");
        SetMutePayload payload = new SetMutePayload();
        // The boolean goes into the payload as is, so true asks the device to mute and false asks
        // it to unmute.
        payload.setMute(isMute);
        sendRequest(device, header, toJsonObject(payload, SetMutePayload.class), callback);
    }

    /**
     * 增加音量
     *
     * @param device 当前设备信息
     * @param adjustment 要增加的音量
     * @param callback 接口发送消息回调接口
     */
    public void adjustVolume(String device, int adjustment, SendMessageCallback callback) {
        // This call reuses SetVolumePayload. Its volume field carries a relative change rather
        // than a level, so sending 5 here means five steps up. Only the header name "AdjustVolume"
        // separates it from setVolume.
        Header header = createHeader("dlp.speaker_controller", "AdjustVolume");
        SetVolumePayload payload = new SetVolumePayload();
        payload.setVolume(adjustment);
        sendRequest(device, header, toJsonObject(payload, SetVolumePayload.class), callback);
    }

    /**
     * 设置音量
     *
     * @param device 当前设备信息
     * @param volume 设置的音量具体值
     * @param callback 接口发送消息回调接口
     */
    public void setVolume(String device, int volume, SendMessageCallback callback) {
        Header header = createHeader("dlp.speaker_controller", "SetVolume");
        SetVolumePayload payload = new SetVolumePayload();
        // The value is passed through unchecked, so any range limit is left to the device.
        payload.setVolume(volume);
        sendRequest(device, header, toJsonObject(payload, SetVolumePayload.class), callback);
    }

}
