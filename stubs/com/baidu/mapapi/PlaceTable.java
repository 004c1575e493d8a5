/*
 * Fills PLACES with eight entries in a static block at class load. distance uses the haversine
 * formula on a sphere of radius 6371 km. near keeps only the entries within NEAR_M of the point,
 * then sorts them by distance, so a point with nothing nearby gives an empty list.
 */
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// The map and location stand-ins' place table: what their geocoder, suggestion search and
// location client know of the world. Places farther than NEAR_M from a point are not "there".
public final class PlaceTable {

    public static final double NEAR_M = 30000;

    public static final class Place {
        public final String name;
        public final String city;
        public final int cityCode;
        public final String district;
        public final String street;
        public final LatLng location;

        Place(String name, String city, int cityCode, String district, String street, double lat, double lng) {
            this.name = name;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.street = street;
            this.location = new LatLng(lat, lng);
        }
    }

    public static final List<Place> PLACES = new ArrayList<>();

    static {
        add("天安门", "北京", 131, "东城区", "东长安街", 39.9087, 116.3975);
        add("北京西站", "北京", 131, "丰台区", "莲花池东路", 39.8949, 116.3218);
        add("中关村广场", "北京", 131, "海淀区", "中关村大街", 39.9834, 116.3160);
        add("国家图书馆", "北京", 131, "海淀区", "中关村南大街", 39.9440, 116.3250);
        add("外滩", "上海", 289, "黄浦区", "中山东一路", 31.2400, 121.4900);
        add("人民广场", "上海", 289, "黄浦区", "人民大道", 31.2304, 121.4737);
        add("深圳湾公园", "深圳", 340, "南山区", "滨海大道", 22.5010, 113.9530);
        add("天津站", "天津", 332, "河北区", "新纬路", 39.1360, 117.2100);
    }

    private static void add(String name, String city, int cityCode, String district, String street, double lat, double lng) {
        PLACES.add(new Place(name, city, cityCode, district, street, lat, lng));
    }

    private PlaceTable() {
    }

    /**
     * Distance in metres (spherical earth).
     */
    public static double distance(LatLng a, LatLng b) {
        double r = Math.PI / 180;
        double h = Math.pow(Math.sin((b.latitude - a.latitude) * r / 2), 2)
                + Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.pow(Math.sin((b.longitude - a.longitude) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * The places within NEAR_M of point, nearest first.
     */
    public static List<Place> near(final LatLng point) {
        List<Place> near = new ArrayList<>();
        for (Place p : PLACES) {
            if (distance(point, p.location) <= NEAR_M) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return near;
    }
}
