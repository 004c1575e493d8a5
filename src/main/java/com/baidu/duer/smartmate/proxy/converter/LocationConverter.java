/*
 * Converts a location status payload into a LocationMessage with latitude, longitude and, when the
 * payload names one, its coordinate-system enum.
 */
package com.baidu.duer.smartmate.proxy.converter;

import android.text.TextUtils;

import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;

/**
 * <p>类功能描述: Location相关数据转换器 </>

 */
public class LocationConverter {
    public static LocationMessage toLocationMessage(LocationPayLoad locationPayLoad) {
        if (locationPayLoad == null) {
            return null;
        }
        LocationMessage locationMessage = new LocationMessage();
        // valueOf needs the exact enum constant name, so any other non-empty string throws
        // IllegalArgumentException. A null or empty name leaves the coordinate system unset.
        if (!TextUtils.isEmpty(locationPayLoad.getGeoCoordinateSystem())) {
            locationMessage.setGeoCoordinateSystem(
                    LocationMessage.GeoCoordinateSystem.valueOf(locationPayLoad.getGeoCoordinateSystem()));
        }
        locationMessage.setLatitude(locationPayLoad.getLatitude());
        locationMessage.setLongitude(locationPayLoad.getLongitude());
        return locationMessage;
    }
}
