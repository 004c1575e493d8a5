/*
 * Wraps the map picking screen: a MapView with scale and zoom controls hidden, a result label
 * inside a tappable container, an editable detail-address field and a confirm button. Callers move
 * it between states with showLocating, showGeoCodeResult and showNoLocation, which set the texts
 * and enable or disable the button and label. The POIs from the last geocode result are kept so a
 * tap on the result container can pass them on through the LocationContract.LocationView listener.
 * Confirm checks the edited detail address before handing it to that listener, and the lifecycle
 * methods forward to MapView.
 */
package com.baidu.duer.smartmate.location.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.location.presenter.LocationContract;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;

/**
 * UI封装类
 */

public class MapLocationView extends BaseViewHolder implements View.OnClickListener {

    private View rootView;
    private MapView mapView;
    private TextView resultText;
    private RelativeLayout resultContainer;
    private EditText editText;
    private Button confirmButton;

    private LocationContract.LocationView listener;
    /**
     * Holds the POIs from the latest result that had a non-empty list. It is refilled in place and
     * left unchanged when a result has no POIs.
     */
    private ArrayList<PoiInfo> pois = new ArrayList<>();

    public MapLocationView(View rootView, LocationContract.LocationView listener) {
        super(rootView);
        this.rootView = rootView;
        this.listener = listener;
        mapView = (MapView) rootView.findViewById(R.id.bmapView);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        resultText = (TextView) rootView.findViewById(R.id.location_result_btn);
        resultContainer = (RelativeLayout) rootView.findViewById(R.id.location_result_btn_container);
        editText = (EditText) rootView.findViewById(R.id.location_result_edit_text_v);
        confirmButton = (Button) rootView.findViewById(R.id.location_confirm_btn);
        confirmButton.setOnClickListener(this);
        resultContainer.setOnClickListener(this);
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Confirm and label are enabled first in every branch. With no POIs only the result's address
     * is shown and the detail field is cleared. If isWork is set, the caller's location and
     * address are shown instead of POI-derived text. Otherwise, with city "C", district "D",
     * street "S" and first POI "P", the label shows "P" and the field "CDSP".
     */
    public void showGeoCodeResult(ReverseGeoCodeResult result, String location, String address, boolean isWork) {
        confirmButton.setEnabled(true);
        resultText.setEnabled(true);
        if (result.getPoiList() == null || result.getPoiList().isEmpty()) {
            resultText.setText(result.getAddress());
            editText.setText("");
            return;
        }

        pois.clear();
        pois.addAll(result.getPoiList());
        PoiInfo poiInfo = pois.get(0);

        if (isWork) {
            resultText.setText(location);
            editText.setText(address);
        } else {
            resultText.setText(poiInfo.name);
            editText.setText(result.getAddressDetail().city + result.getAddressDetail().district
                    + result.getAddressDetail().street + poiInfo.name);
        }
    }

    public void showLocating() {
        // Disabling confirm while locating stops a confirm from being made on text cleared below.
        confirmButton.setEnabled(false);
        resultText.setEnabled(false);
        resultText.setText(R.string.location_address);
        editText.setText("");
    }

    // 定位服务没开启
    public void showNoLocation() {
        // Confirm stays enabled here, but with the field cleared a tap ends at the empty-address
        // warning.
        confirmButton.setEnabled(true);
        resultText.setEnabled(false);
        resultText.setText(R.string.no_location_address);
        editText.setText("");
    }

    // 以下方法是生命周期相关
    public void pauseMap() {
        mapView.onPause();
    }

    public void resumeMap() {
        mapView.onResume();
    }

    public void destroyMap() {
        // The null check and reset make repeated destroy calls do nothing; getMapView returns null
        // afterwards.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(resultContainer)) {
            //  跳转到地理位置List界面
            Bundle bundle = new Bundle();
            // The bundle carries the POI list from the latest geocode result under poisResultKey.
            bundle.putParcelableArrayList(ApiConstants.poisResultKey, pois);
            listener.showPoisListFragment(bundle);

        } else if (view.equals(confirmButton)) {
            //0.判空，1==判断位置详细信息是否太长
            String detailAddress = editText.getText().toString();
            if (TextUtils.isEmpty(detailAddress)) {
                ToastUtils.showWarningToast(rootView.getContext(), R.string.loc_address_null);
                return;
            } else if (detailAddress.length() >= 128){
                ToastUtils.showWarningToast(rootView.getContext(), R.string.loc_address_too_long);
                return;
            }

            listener.onConfirmBtnClicked(detailAddress);
        }
    }
}
