/*
 * Reads and sets a device's location in the "dlp.location" namespace, with replies typed as
 * LocationMessage for observers.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;

public class LocationController extends BaseController<LocationMessage> {

    /**
     * 请求位置信息
     *
     * @param deviceId 设备Id
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
        // Status request with no arguments; only the send result reaches the callback.
        LocationGetStatusPayload payload = new LocationGetStatusPayload();
        sendRequest(deviceId, createHeader("dlp.location", "GetStatus"),
                toJsonObject(payload, LocationGetStatusPayload.class), callback);
    }

    /**
     * 设置位置信息
     *
     * @param deviceId      设备ID
     * @param longitude     The longitude.
     * @param latitude      The latitude.
     * @param coordinateSystem The coordinate system of the provided latitude and longitude.
     */
    public void setLocation(String deviceId, double longitude, double latitude, LocationMessage.GeoCoordinateSystem coordinateSystem,
            SendMessageCallback callback) {
        Header header = createHeader("dlp.location", "SetLocation");
        LocationPayLoad locationPayLoad = new LocationPayLoad();
        // The enum constant's name is sent as the coordinate system string, so coordinateSystem
        // must not be null.
        locationPayLoad.setGeoCoordinateSystem(coordinateSystem.name());
        // Longitude comes before latitude in the parameter list, so swapping them at the call site
        // silently sends a wrong position; neither value is range-checked.
        locationPayLoad.setLongitude(longitude);
        locationPayLoad.setLatitude(latitude);
        sendRequest(deviceId, header, toJsonObject(locationPayLoad, LocationPayLoad.class), callback);
    }
}
