/*
 * Lets the user pick a point on a Baidu map and save it as a location. Location fixes from
 * LocationClient go to MyLocationListenner, which centers the map on the first fix and updates the
 * position marker. Each finished map movement reverse geocodes the screen center through GeoCoder,
 * and onGetReverseGeoCodeResult shows the result in MapLocationView. A POI picked in the list
 * screen comes back through onActivityResult, is geocoded, and then drives the map to that point.
 * The flags isFirstLoc and isPoiSource, plus the stored center coordinates, link these callbacks.
 * onConfirmBtnClicked saves the current center through the presenter.
 */
package com.baidu.duer.smartmate.location.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.location.LocationIntent;
import com.baidu.duer.smartmate.location.bean.CityBean;
import com.baidu.duer.smartmate.location.presenter.LocationContract;
import com.baidu.duer.smartmate.location.presenter.LocationPresenterImpl;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class BaiduMapLocationFragment extends DecorBaseFragment
        implements SensorEventListener, LocationContract.LocationView, OnGetGeoCoderResultListener {

    BaiduMap mBaiduMap;

    GeoCoder mCoder;

    LocationClient mLocationClient;
    public BaiduMapLocationFragment.MyLocationListenner myLocationListenner = new BaiduMapLocationFragment.MyLocationListenner();
    private LocationContract.LocationPresenter presenter;

    /**
     * Last fix from the location client. onSensorChanged reuses these so that a heading change
     * redraws the marker at the last known position and accuracy.
     */
    private double mCurrentLantitude = 0.0;
    private double mCurrentLongtitude = 0.0;

    private float mCurrentAccracy;

    private CityBean currentCity;


    private SensorManager mSensorManager;
    /**
     * Heading from the previous sensor event, which each new event is compared against.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;

    /**
     * Only onMapStatusChangeFinish clears this, so the location listener keeps recentering the map
     * on each fix until the first map movement finishes.
     */
    boolean isFirstLoc = true; // 是否首次定位

    /**
     * Point of the POI picked in the list. It is set in onActivityResult and used when that POI's
     * reverse geocode returns.
     */
    private LatLng targetLocation;

    /**
     * Kept from the POI path so that onMapStatusChangeFinish can show them once the map has
     * finished moving to the POI.
     */
    ReverseGeoCodeResult geoCodeResult;
    String poiName;
    String address;


    /**
     * Set when a POI comes back from the list. It is cleared once the POI result is shown or its
     * geocode fails. While it is set, the next end of a map movement does not geocode the center.
     */
    boolean isPoiSource = false;

    /**
     * The "intent-key" argument, passed unchanged to presenter.saveLocation when the user
     * confirms.
     */
    private String from;


    private MapLocationView shortcutsAddressView;


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.layout_baidu_map, container, false);


    }

    @Override
    public void onContentViewCreated(View contentView) {


        shortcutsAddressView = new MapLocationView(contentView, this);

        presenter = new LocationPresenterImpl(getMActivity(), this);

        from = getArguments().getString("intent-key");

        // Without a map view, no location client, geocoder or map listener is created.
        if (shortcutsAddressView.getMapView() == null) {
            return;
        }
        mBaiduMap = shortcutsAddressView.getMapView().getMap();

        mSensorManager = (SensorManager)getMActivity().getSystemService(getMActivity().SENSOR_SERVICE);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocationClient = new LocationClient(getMActivity());
        mLocationClient.registerLocationListener(myLocationListenner);

        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");

        // Asks for a fix every 1000 ms. Each fix reaches MyLocationListenner.onReceiveLocation.
        option.setScanSpan(1000);
        //定位模式，省电模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        mLocationClient.setLocOption(option);

        mLocationClient.start();

        //声明地理编码对象
        mCoder = GeoCoder.newInstance();
        // 设置地理编码监听(获取反向解析)
        mCoder.setOnGetGeoCodeResultListener(this);

        // Starting a move shows the locating state. Finishing a move either shows the stored POI
        // result or geocodes the new center.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态改变开始
             *
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                shortcutsAddressView.showLocating();
            }

            /**
             * 地图状态改变开始
             *
             * @param status 地图状态改变开始时的地图状态
             * @param reason 地图状态改变的原因
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            /**
             * 地图状态改变结束
             *
             * @param status 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                if (isFirstLoc) {
                    isFirstLoc = false;

                }

                // The map moved because a POI was picked, so the stored result is shown with the
                // POI's name and address, flagged true, instead of geocoding the center.
                if (isPoiSource) {
                    isPoiSource = false;
                    shortcutsAddressView.showGeoCodeResult(geoCodeResult, poiName, address, true);
                    return;
                }


                // Drags and the first-fix recentering end here. The new center is reverse geocoded
                // and shown later by onGetReverseGeoCodeResult.
                geocodeCenter(status);

            }
        });


    }

    /**
     * The point that onConfirmBtnClicked saves. It is set from the map center after each move, or
     * from the POI in the POI path, and is 0.0 until either has run.
     */
    private double centerLongit;
    private double centerLantitude;

    /**
     * Records the center before the request, so a confirm saves the coordinates that were geocoded
     * even while the result is still pending.
     */
    private void geocodeCenter(MapStatus status) {
        LatLng centerLoc = status.target; // 屏幕中心经纬度
        centerLantitude = centerLoc.latitude;
        centerLongit = centerLoc.longitude;

        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(centerLoc));

    }


    /**
     * 定位监听器
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Fixes that arrive without a fix, or after the view has no map, are ignored.
            if (location == null || shortcutsAddressView == null || shortcutsAddressView.getMapView() == null) {
                return;
            }

            // Until the first movement finishes, each fix recenters the map at zoom 17, but only
            // on a connected network. Without one, the method returns before storing the fix or
            // updating the marker.
            if (isFirstLoc) {
                ConnectivityManager cm = (ConnectivityManager) getMActivity().getSystemService(Context
                        .CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return;
                }
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    return;
                }
                if (!activeNetwork.isConnected()) {
                    return;
                }

                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
                mapStatusBuilder.target(ll).zoom(17.0f);

                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));

            }
            // Integer.valueOf throws NumberFormatException for a null or non-numeric city code.
            // The catch logs it; by then the coordinates and accuracy are stored, but currentCity
            // keeps only its id-less new bean and the marker is not updated.
            try {
                mCurrentLantitude = location.getLatitude();
                mCurrentLongtitude = location.getLongitude();
                mCurrentAccracy = location.getRadius();
                // This city is what showPoisListFragment later forwards to the list screen.
                currentCity = new CityBean();
                currentCity.setId(Integer.valueOf(location.getCityCode()));
                currentCity.setCity(location.getCity());


                MyLocationData locData = new MyLocationData
                        .Builder()
                        .accuracy(location.getRadius())
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                mBaiduMap.setMyLocationData(locData);
            } catch (Exception e) {
                ConsoleLog.logErrorWithThrowable(BaiduMapLocationFragment.class, "onReceiveLocation", e);
            }

        }

        public void handleLocation(BDLocation location) {
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // With TYPE_ORIENTATION, values[0] is the azimuth in degrees. The marker is redrawn only
        // on a change of more than 1 degree: with lastX 10.0, x 10.6 is skipped and x 11.5 sets
        // the direction to 11.
        double x = event.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int)x;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLantitude)
                    .longitude(mCurrentLongtitude).build();
            mBaiduMap.setMyLocationData(locData);


        }
        // Updated on every event, so the threshold is measured against the previous reading, not
        // the last drawn one.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void showPreLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFailedError(int failType) {

    }

    @Override
    public void showPoisListFragment(Bundle bundle) {
        // Adds the city from the latest fix under "intent-key". It is null until a fix has
        // arrived.
        bundle.putSerializable("intent-key", currentCity);
        LocationIntent.showPoisList(getMActivity(), bundle);
    }

    @Override
    public void onConfirmBtnClicked(String name) {
        // Saves the last geocoded or POI center under the name shown to the user. The presenter
        // answers through onSetLocSucess or onSetLocError.
        presenter.saveLocation(centerLantitude, centerLongit, name, from);
    }

    @Override
    public void onSetLocSucess() {
        getMActivity().finish();


    }

    @Override
    public void onSetLocError() {
        ToastUtils.showWarningToast(getMActivity(), R.string.setting_address_error);
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {


    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        // On failure the POI flag is also cleared, so the next map movement geocodes the center
        // again.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            shortcutsAddressView.showNoLocation();

            if (isPoiSource) isPoiSource = false;
            return;
        }

        // POI path: the result is stored and the map is animated to the POI at zoom 18. The stored
        // result is shown when that animation's status change finishes.
        if (isPoiSource) {
            geoCodeResult = reverseGeoCodeResult;
            //地图状态
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(targetLocation).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Saves the POI's own coordinates rather than the center that the animation reaches.
            centerLantitude = targetLocation.latitude;
            centerLongit = targetLocation.longitude;
        } else {
            // Center path: poiName and address still hold whatever an earlier POI pick left, and
            // are null if there was none.
            shortcutsAddressView.showGeoCodeResult(reverseGeoCodeResult, poiName, address, false);
        }

    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // 关闭定位图层
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        shortcutsAddressView.destroyMap();
        if (mCoder != null) {
            mCoder.destroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        shortcutsAddressView.pauseMap();
        super.onPause();
    }


    @Override
    public void onStop() {

        // The sensor listener is registered in onResume and removed in onStop.
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        shortcutsAddressView.resumeMap();
        // Orientation events feed onSensorChanged at UI rate while the fragment is resumed.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), mSensorManager
                .SENSOR_DELAY_UI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Result code 1 is what BaiduMapPoisListFragment.onItemClick sets along with the chosen
        // PoiInfo.
        if (resultCode == 1) {

            PoiInfo info = data.getParcelableExtra(ApiConstants.poiInfoKey);
            LatLng loc = info.location;
            targetLocation = info.location;
            poiName = info.name;
            // The parts are joined without separators: city "A", address "B" and name "C" give
            // "ABC".
            address = info.city + info.address + info.name;


            mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(loc));
            // onGetReverseGeoCodeResult reads this flag when the geocode result arrives, to pick
            // the POI path.
            isPoiSource = true;


        }
    }

}
