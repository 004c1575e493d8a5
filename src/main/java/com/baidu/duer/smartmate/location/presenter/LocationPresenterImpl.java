/*
 * Presenter that uploads a chosen location and, on success, tells the view and remembers the
 * address in preferences under the home or company key.
 */
package com.baidu.duer.smartmate.location.presenter;

import android.app.Activity;

import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.location.api.LocationApi;

public class LocationPresenterImpl implements LocationContract.LocationPresenter {
    Activity activity;
    LocationContract.LocationView view;
    LocationApi api;

    public LocationPresenterImpl(Activity activity,LocationContract.LocationView view) {
        this.activity = activity;
        this.view = view;
        api = new LocationApi();
    }

    /**
     * Nothing to load up front; work begins with saveLocation.
     */
    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        if(api!=null){
            api.cancelTask(activity);
        }
        api = null;
    }


    @Override
    public void saveLocation(double bdLa, double bdlo, final String address, final String type) {
        // A null or empty type returns silently, so neither view callback fires.
        if(type==null||type.isEmpty()){
            return;
        }
        api.uploadLocation(activity,bdLa,bdlo,address,type,new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int arg0, boolean arg1, Object arg2) {
                view.onSetLocSucess();
                // type picks the key, e.g. company stores the address under companyAddressKey; the
                // view is told before the write.
                if (type.equals("family")) {
                    PreferenceHelper.putString(activity, ApiConstants.homeAddressKey, address);
                } else if (type.equals("company")) {
                    PreferenceHelper.putString(activity, ApiConstants.companyAddressKey, address);
                }
            }
            @Override
            public void doError(int arg0, int arg1, String arg2) {
                // Failure only notifies the view; saved preferences stay as they were.
                view.onSetLocError();
            }
        });
    }
}
