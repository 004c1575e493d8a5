package com.baidu.location;

// Stand-in for the location SDK's fix: a point, its accuracy and the city it lies in.
public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String cityCode;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** The numeric city code, or null outside the known cities. */
    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }
}
