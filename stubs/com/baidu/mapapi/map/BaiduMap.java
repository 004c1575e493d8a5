package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the map SDK's map: it keeps the status and the "my location" marker, and tells the
// listener of every move (start, change, finish) on the main thread.
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    MyLocationData myLocation;
    boolean myLocationEnabled;
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK animates the move over time; this stub jumps to the target in one posted step, with
     * a single change callback between start and finish.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        main.post(new Runnable() {
            @Override
            public void run() {
                moveStart();
                MapStatus to = update.status;
                move(to.target != null ? to.target : status.target, to.zoom >= 0 ? to.zoom : status.zoom);
                moveFinish();
            }
        });
    }

    void moveStart() {
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
        }
    }

    void move(LatLng target, float zoom) {
        status = new MapStatus(target, zoom);
        view.invalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
        }
    }

    void moveFinish() {
        if (listener != null) {
            listener.onMapStatusChangeFinish(status);
        }
    }
}
