/*
 * A point given as latitude and longitude together with the coordinate system they are expressed
 * in.
 */
package com.baidu.duer.smartmate.proxy.bean;

public class LocationMessage {
    /**
     * Null until set, and then the system of the coordinates is unknown.
     */
    private GeoCoordinateSystem geoCoordinateSystem;
    private double latitude;
    private double longitude;

    /**
     * The same place has different numbers in each of these systems. Convert before comparing or
     * mixing points from different systems.
     */
    public enum GeoCoordinateSystem {
        BD09LL,
        GCJ02,
        WGS84
    }

    public GeoCoordinateSystem getGeoCoordinateSystem() {
        return geoCoordinateSystem;
    }

    public void setGeoCoordinateSystem(GeoCoordinateSystem geoCoordinateSystem) {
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
