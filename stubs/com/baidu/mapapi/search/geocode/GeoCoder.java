package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

// Stand-in for the map SDK's geocoder: a point is named after the nearest places of the
// stand-in's place table; the answer comes later on the main thread.
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Answers from the local place table rather than the SDK's online service; it returns true and
     * posts a result even when nothing is near.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PlaceTable.Place> near = PlaceTable.near(option.location);
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PlaceTable.Place first = near.get(0);
            result.addressDetail.city = first.city;
            result.addressDetail.district = first.district;
            result.addressDetail.street = first.street;
            result.address = first.city + first.district + first.street;
            for (PlaceTable.Place p : near) {
                PoiInfo poi = new PoiInfo();
                poi.name = p.name;
                poi.city = p.city;
                poi.address = p.district + p.street;
                poi.location = p.location;
                result.poiList.add(poi);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
