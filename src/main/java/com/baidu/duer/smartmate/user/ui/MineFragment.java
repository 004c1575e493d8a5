/*
 * Personal center screen that implements the MineSettingView callbacks of its presenter. Each show
 * method opens another screen through AccountLauncher, LocationIntent or ConnectNavigator, and
 * updateUserInfo refreshes the user area of the holder. The holder and presenter are built once
 * the content view exists, the presenter is started and then the grid is drawn; when the view is
 * torn down the holder is removed as an app listener. The loading and error callbacks do nothing.
 */
package com.baidu.duer.smartmate.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.location.LocationIntent;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.presenter.MineSettingContract;
import com.baidu.duer.smartmate.user.presenter.MineSettingPresenterImpl;

/**
 * 个人中心
 */
public class MineFragment extends DecorBaseFragment implements MineSettingContract.MineSettingView {

    /**
     * Null until onContentViewCreated runs, which is why the refresh calls check it first.
     */
    PersonalSettingsHolder viewBinder;
    MineSettingContract.MineSettingPresenter presenter;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_personal_setting, parent, false);
        return view;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setVisibility(View.GONE);
        }
        viewBinder = new PersonalSettingsHolder(contentView, this);
        // The holder is created before the presenter starts, so view callbacks triggered by
        // start() already find it in place.
        presenter = new MineSettingPresenterImpl(this, getMActivity());
        presenter.start();
        if (viewBinder != null) viewBinder.refreshGrid();
    }

    @Override
    public void onDestroyView() {
        // The holder registered itself with the app when this view was created.
        DuerApp.getInstance().removeListener(viewBinder);
        super.onDestroyView();
    }

    @Override
    public void showBindAccount(String title) {
        // The title argument is ignored here and in the other show methods.
        AccountLauncher.startBindAccount(getMActivity());
    }

    @Override
    public void showPaymentInfo(String title) {
        // The order center opens as a web page at a fixed address, titled from string resources.
        AccountLauncher.startWebPage(getMActivity(),getString(R.string.mine_order_center),"https://app.example/saiya/unicast/order.html");
    }

    @Override
    public void showResourceAccount(String title) {
        AccountLauncher.startResourceAccount(getMActivity());
    }

    @Override
    public void showHelpAndAbout(String title) {
        AccountLauncher.startHelpAndAbout(getMActivity());
    }

    @Override
    public void showLocSetting() {
        Bundle bundle = new Bundle();
        // The location settings screen gets an empty bundle, with no arguments.
        LocationIntent.showLocSettingFragment(getMActivity(), bundle);
    }

    @Override
    public void updateUserInfo() {
        if (viewBinder != null) viewBinder.refreshUser();
    }

    @Override
    public void showMusicTags() {
        ConnectNavigator.showMusicTags(getMActivity(), null, true);
    }

    @Override
    public void showXiaoduWhisper() {
        AccountLauncher.startXiaoduWhisper(getMActivity(),new Bundle());
    }

    @Override
    public void showContacts() {
        AccountLauncher.startContacts(getMActivity(), new Bundle());
    }

    /**
     * Errors and loading states reported by the presenter are not shown on this screen.
     */
    @Override
    public void showFailedError(int errorCode) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showPreLoading() {

    }
}
