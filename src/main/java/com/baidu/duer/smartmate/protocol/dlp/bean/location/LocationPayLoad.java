/*
 * A location: coordinate system name plus latitude and longitude as doubles.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.location;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class LocationPayLoad extends Payload {
    /**
     * Free text with no check against any list of systems.
     */
    private String geoCoordinateSystem;
    /**
     * Doubles default to 0.0, so an unset location reads as 0, 0 rather than missing.
     */
    private double latitude;
    private double longitude;

    public String getGeoCoordinateSystem() {
        return geoCoordinateSystem;
    }

    public void setGeoCoordinateSystem(String geoCoordinateSystem) {
        this.geoCoordinateSystem = geoCoordinateSystem;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
