/*
 * Process-wide singleton around the Baidu LocationClient that yields one BD09LL fix per request.
 * startLocation announces the start, then either replays cached coordinates or starts or restarts
 * the client; BaiduLocationReceiver drops the first MAX_SKIP_COUNT non-null fixes, stops the
 * client and passes the next to callbackAdapter, which caches the coordinates and forwards both
 * events to the single registered listener.
 */
package com.baidu.duer.smartmate.location;

import static com.baidu.duer.smartmate.proxy.bean.LocationMessage.GeoCoordinateSystem.BD09LL;

import android.content.Context;

import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    /**
     * Non-null fixes discarded after each startLocation; with 5, the sixth one is delivered.
     */
    private static final int MAX_SKIP_COUNT = 5;

    public interface LocationCallback {
        void onLocationReceived(double longitude, double latitude, LocationMessage.GeoCoordinateSystem geoCoordinateSystem);

        void onLocationStart();
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LocationHelper instance;
    private Context appContext;
    private LocationClient locationClient;
    private LocationCallback listener;
    private int skippedFixCount;
    public BaiduLocationReceiver baiduListener = new BaiduLocationReceiver();
    private double longitude;
    private double latitude;

    private LocationHelper(Context context) {
        // Keeps only the application context, so the singleton holds no Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }


    /**
     * 启动百度地图 获取 位置信息
     */
    public void startLocation(boolean forceRefresh) {
        if (callbackAdapter != null) {
            callbackAdapter.onLocationStart();
        }

        // With a cached fix and no forced refresh, the callbacks fire at once and the client is
        // not touched.
        if (!forceRefresh && hasValidLocation()) {
            if (callbackAdapter != null) {
                callbackAdapter.onLocationReceived(getLongitude(), getLatitude(), BD09LL);
            }
            return;
        }

        // Client and listener are set up once and reused; coordinates are asked for in bd09ll, the
        // lower-cased enum name, every 1000 ms with GPS on.
        if (locationClient == null) {
            locationClient = new LocationClient(appContext);
            locationClient.registerLocationListener(baiduListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType(BD09LL.name().toLowerCase());
            option.setScanSpan(1000);
            locationClient.setLocOption(option);
        }
        // Reset so every request skips a fresh set of fixes.
        skippedFixCount = 0;

        // 重启 LocationClient
        if (!locationClient.isStarted()) {
            locationClient.start();
        } else {
            locationClient.restart();
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Zero in either coordinate counts as no fix, which is the state before the first fix arrives.
     */
    public boolean hasValidLocation() {
        if ((latitude != 0) && (longitude != 0)) {
            return true;
        } else {
            return false;
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    LocationCallback callbackAdapter = new LocationCallback() {
        @Override
        public void onLocationStart() {
            if (listener != null) {
                listener.onLocationStart();
            }
        }

        @Override
        public void onLocationReceived(double longitude, double latitude, LocationMessage.GeoCoordinateSystem geoCoordinateSystem) {
            // Caches the fix for hasValidLocation and later non-forced requests; the listener
            // always gets BD09LL whatever was passed.
            LocationHelper.this.longitude = longitude;
            LocationHelper.this.latitude = latitude;

            if (listener != null) {
                listener.onLocationReceived(longitude, latitude, BD09LL);
            }
        }
    };

    private class BaiduLocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            if (skippedFixCount < MAX_SKIP_COUNT) {
                skippedFixCount++;
                return;
            }
            // Stopping after one accepted fix makes each request deliver a single location.
            if (locationClient != null) {
                locationClient.stop();
            }
            if (callbackAdapter != null) {
                callbackAdapter.onLocationReceived(location.getLongitude(), location.getLatitude(), BD09LL);
            }
        }
    }
}
