/*
 * Shows the saved family and company addresses and opens the screen for setting either one. The
 * presenter loads on each resume and calls back with updateFamAndComAddr, wrapping the load in
 * showPreLoading and hideLoading. setFamilyLocation and setCompanyLocation pass "family" or
 * "company" under "intent-key", the key BaiduMapLocationFragment reads into from. On hosts that
 * support it, nested scrolling and toolbar dragging are turned off.
 */
package com.baidu.duer.smartmate.location.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.material.MaterialDecorBaseActivity;
import com.baidu.duer.smartmate.base.material.NestedScrollHost;
import com.baidu.duer.smartmate.base.material.ToolbarLayout;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.location.LocationIntent;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.baidu.duer.smartmate.location.presenter.FamilyAddressContract;
import com.baidu.duer.smartmate.location.presenter.FamilyAddressPresenterImpl;

public class LocSettingFragment extends DecorBaseFragment implements FamilyAddressContract.FamilyAddressView {


    private FamilyAddressContract.FamilyAddressPresenter presenter;


    private AddressShortcutsView addressView;





    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.layout_loc_setting, container, false);


    }

    @Override
    public void onContentViewCreated(View contentView) {

        addressView=new AddressShortcutsView(contentView,this);
        presenter=new FamilyAddressPresenterImpl(getMActivity(),this);

        // Each switch is applied only when the host activity implements it.
        if (getMActivity() instanceof NestedScrollHost) {
           ((NestedScrollHost)getMActivity()).setNestedScrollViewEnabled(false);
        }
        if (getMActivity() instanceof MaterialDecorBaseActivity) {
            ((ToolbarLayout)((MaterialDecorBaseActivity) getMActivity()).getTitleBar()).setDragEnabled(false);
        }

    }

    @Override
    public void setFamilyLocation() {
        Bundle bundle = new Bundle();
        // This value reaches presenter.saveLocation on the map screen, which records which address
        // is being set.
        bundle.putString("intent-key", "family");
        LocationIntent.showFamilyLocation(getMActivity(), bundle);
    }

    @Override
    public void setCompanyLocation() {
        Bundle bundle = new Bundle();
        bundle.putString("intent-key", "company");
        LocationIntent.showCompanyLocation(getMActivity(), bundle);
    }

    @Override
    public void updateFamAndComAddr(LocAddress locAddress) {
        // The addresses view decides how to render the loaded pair.
        addressView.showAddresses(locAddress);

    }

    @Override
    public void showPreLoading() {
        showProgressBar();
    }

    @Override
    public void showFailedError(int failType) {
        // Every failure type shows the same network-error toast.
        ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
    }

    @Override
    public void hideLoading() {
        dismissProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start (the load) runs on every resume, including the return from the family or company screen.
        // destroy runs only in onDestroy.
        if(presenter!=null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        if(presenter!=null){
            presenter.destroy();
        }
        super.onDestroy();
    }
}
