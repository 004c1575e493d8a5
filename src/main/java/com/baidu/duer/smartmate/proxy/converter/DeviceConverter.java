/*
 * Builds or fills a DeviceMessage from two sources: bind info, given as JSON text or an already
 * parsed BindDeviceInfo with nested status and audio-player state, and a device-information
 * payload. fromBindInfoJson parses with Gson and hands off to fillDeviceMessage, while
 * toDeviceMessage copies payload fields straight across. fillDeviceMessage writes the identity and
 * version fields and overwrites network fields only when they are non-empty. It then resets the
 * audio state and applies online, volume, charge and audio values from the nested status when
 * those parts exist.
 */
package com.baidu.duer.smartmate.proxy.converter;

import android.text.TextUtils;

import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;
import com.baidu.duer.smartmate.protocol.dpp.bean.DeviceInfo;
import com.baidu.duer.smartmate.protocol.dpp.bean.DeviceStatus;
import com.baidu.duer.smartmate.proxy.bean.DeviceMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 类功能描述:将 json、{@link com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo} 等格式
 * 转换成{@link com.baidu.duer.smartmate.proxy.bean.DeviceMessage}
 */

public class DeviceConverter implements Converter {
    /**
     * SDK 内部 BindDeviceInfo，DeviceInfo，DeviceStatus 等协议组合的字段规整填充到 DeviceMessage 的方法
     */
    public static void fillDeviceMessage(BindDeviceInfo bindDeviceInfo, DeviceMessage deviceMessage) {
        // Nothing is written unless both arguments exist, so on null input the target message is
        // left exactly as it was.
        if (bindDeviceInfo == null || deviceMessage == null) {
            return;
        }
        // 1. 填充 BindDeviceInfo 字段
        deviceMessage.setDeviceId(bindDeviceInfo.getDevice_id());
        deviceMessage.setTone(bindDeviceInfo.getTone());
        deviceMessage.setName(bindDeviceInfo.getName());
        deviceMessage.setType(bindDeviceInfo.getType());
        deviceMessage.setSoftwareVersion(bindDeviceInfo.getSoftware_version());
        deviceMessage.setSystemVersion(bindDeviceInfo.getSys_version());

        // Null or empty SN, MAC, IP and SSID are skipped, so a value the message already holds
        // survives a bind record that lacks it.
        if (!TextUtils.isEmpty(bindDeviceInfo.getSn())) {
            deviceMessage.setSn(bindDeviceInfo.getSn());
        }
        if (!TextUtils.isEmpty(bindDeviceInfo.getMac())) {
            deviceMessage.setMac(bindDeviceInfo.getMac());
        }
        if (!TextUtils.isEmpty(bindDeviceInfo.getIp())) {
            deviceMessage.setIp(bindDeviceInfo.getIp());
        }
        if (!TextUtils.isEmpty(bindDeviceInfo.getSsid())) {
            deviceMessage.setSsid(bindDeviceInfo.getSsid());
        }

        // 初始化只需要部分填充的
        deviceMessage.setAudioPlayState(false);
        deviceMessage.setAudioToken("");
        deviceMessage.setAudioOffsetMs(0);

        // 2. 填充 DeviceInfo 字段
        DeviceInfo deviceInfo = bindDeviceInfo.getStatus();
        // Without a status object, the online, volume, charge and status-time fields keep whatever
        // the message held before.
        if (deviceInfo != null) {
            deviceMessage.setOnlineStatus(deviceInfo.getOnlineStatus());
            deviceMessage.setVolume(deviceInfo.getVolume());
            deviceMessage.setCharging(deviceInfo.isCharging());
            deviceMessage.setChargeLevel(deviceInfo.getChargeLevel());
            deviceMessage.setDeviceStatusTime(deviceInfo.getDeviceStatusTime());

            // 3.填充 DeviceStatus 字段
            if (deviceInfo.getDeviceStatus() != null) {
                DeviceStatus.AudioPlayerBean audioPlayerBean = deviceInfo.getDeviceStatus().getAudioPlayer();
                if (audioPlayerBean != null) {
                    deviceMessage.setAudioPlayState(audioPlayerBean.getPlaystate());
                    deviceMessage.setAudioToken(audioPlayerBean.getToken());
                    deviceMessage.setAudioOffsetMs(audioPlayerBean.getOffsetMs());
                }
            }

        }
    }

    /**
     * 将 json string 转换为 DeviceMessage bean
     */
    public static DeviceMessage fromBindInfoJson(String bindInfo) {
        // Null or empty text returns null. Text that Gson turns into null, such as the JSON
        // literal null, instead returns an empty DeviceMessage.
        if (TextUtils.isEmpty(bindInfo)) {
            return null;
        }

        // 这里要用 create 解析
        Gson gson = new GsonBuilder().create();
        // Malformed JSON makes Gson throw here, and the exception is not caught in this method.
        BindDeviceInfo bindDeviceInfo = gson.fromJson(bindInfo, BindDeviceInfo.class);
        DeviceMessage deviceMessage = new DeviceMessage();

        if (bindDeviceInfo != null) {
            fillDeviceMessage(bindDeviceInfo, deviceMessage);
        }

        return deviceMessage;
    }

    /**
     * 将 {@link DeviceInfoPayLoad }转换成{@link DeviceMessage }
     */
    public static DeviceMessage toDeviceMessage(DeviceInfoPayLoad payLoad) {
        if (payLoad == null) {
            return null;
        }

        // Only the fields this payload carries are set; tone, name, type, charge, status time and
        // audio fields are left unset on the new message.
        DeviceMessage deviceMessage = new DeviceMessage();
        deviceMessage.setDeviceId(payLoad.getDeviceId());
        deviceMessage.setSsid(payLoad.getSsid());
        deviceMessage.setIp(payLoad.getIp());
        deviceMessage.setSoftwareVersion(payLoad.getSoftwareVersion());
        deviceMessage.setProtocolVersion(payLoad.getProtocolVersion());
        deviceMessage.setDeviceVersion(payLoad.getDeviceVersion());
        deviceMessage.setMac(payLoad.getMac());
        deviceMessage.setClientId(payLoad.getClientId());
        deviceMessage.setOnlineStatus(payLoad.isOnlineStatus());
        return deviceMessage;
    }
}
