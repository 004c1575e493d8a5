/*
 * Queries and resets device system information in the "dlp.system_information" namespace, with
 * observers typed to DeviceInfoPayLoad.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.HardResetPayLoad;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

public class DeviceInfoController extends BaseController<DeviceInfoPayLoad> {

    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
        // Only the send result reaches the callback; this method returns nothing from the device.
        GetDeviceStatusPayLoad getDeviceStatusPayLoad = new GetDeviceStatusPayLoad();
        Header header = createHeader("dlp.system_information", "GetStatus");
        sendRequest(deviceId, header, toJsonObject(getDeviceStatusPayLoad, GetDeviceStatusPayLoad.class), callback);
    }

    public void hardReset(String deviceId, SendMessageCallback callback) {
        // HardReset is sent as soon as this is called, with no confirmation step in this method.
        HardResetPayLoad hardResetPayLoad = new HardResetPayLoad();
        Header header = createHeader("dlp.system_information", "HardReset");
        sendRequest(deviceId, header, toJsonObject(hardResetPayLoad, HardResetPayLoad.class), callback);
    }
}
