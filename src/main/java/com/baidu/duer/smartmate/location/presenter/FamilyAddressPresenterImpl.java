/*
 * Presenter that loads the user's saved home and company addresses when started and reflects the
 * request in the view's loading states. The anonymous callback keeps the parsed LocAddress from
 * doSuccess and hands it to the view in doAfter. start must come before destroy, which cancels the
 * activity's requests and drops the api.
 */
package com.baidu.duer.smartmate.location.presenter;

import android.app.Activity;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.location.api.LocationApi;
import com.baidu.duer.smartmate.location.bean.LocAddress;

public class FamilyAddressPresenterImpl implements FamilyAddressContract.FamilyAddressPresenter {

    Activity activity;
    FamilyAddressContract.FamilyAddressView view;
    LocationApi api;

    public FamilyAddressPresenterImpl(Activity activity,FamilyAddressContract.FamilyAddressView view) {
        this.activity = activity;
        this.view = view;
        api = new LocationApi();
    }

    @Override
    public void start() {
        loadAddress();
    }
    private void loadAddress() {
        api.fetchAddress(activity,new ResultCallbackAdapter() {

            // Holds the result between doSuccess and doAfter; stays null if doSuccess never ran.
            LocAddress dataobj;

            @Override
            public void doSuccess(int arg0, boolean arg1, Object arg2) {
                // The cast holds because fetchAddress parses the response with
                // BaseParser(LocAddress.class).
                onAddressLoaded(arg0, arg1, (LocAddress)arg2);
            }

            @Override
            public void doBefore(int arg0) {
                if (view != null) {
                    view.showPreLoading();
                }
            }

            public void onAddressLoaded(int arg0, boolean arg1,LocAddress dataobj) {
                this.dataobj = dataobj;
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void doError(int initiative, int errorNo, String errorInfo) {
                if (view != null) {
                    view.showFailedError(errorNo);
                }
            }

            @Override
            public void doAfter(int statusCode) {
                // Passes the stored address, or null when no success arrived.
                view.updateFamAndComAddr(dataobj);
            }
        });
    }
    @Override
    public void destroy() {
        if(api!=null){
            api.cancelTask(activity);
        }
        api = null;
    }



}
