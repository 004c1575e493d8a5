package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the location SDK's client. Between start() and stop() it delivers a fix every scan
// span on the main thread. The position is the system property smartmate.location ("lat,lng"),
// read at each fix; unset, the first place of the stand-in's place table. The city is that of the
// nearest place in the table.
public class LocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    static BDLocation currentFix() {
        BDLocation location = new BDLocation();
        String setting = System.getProperty("smartmate.location");
        LatLng here = PlaceTable.PLACES.get(0).location;
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            here = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
        location.latitude = here.latitude;
        location.longitude = here.longitude;
        location.radius = 30;
        List<PlaceTable.Place> near = PlaceTable.near(here);
        if (!near.isEmpty()) {
            location.city = near.get(0).city;
            location.cityCode = String.valueOf(near.get(0).cityCode);
        }
        return location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(fix);
        }
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }
}
