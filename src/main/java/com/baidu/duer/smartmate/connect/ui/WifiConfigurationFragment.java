/*
 * Runs the Wi-Fi setup screen. It hides the title bar, sets up a WifiConfigPage with title texts,
 * and uses the device's product data to decide whether 5 GHz networks are allowed. It then fills
 * the page with nearby SSIDs from a scan. The fragment itself is the button listener handed to the
 * page: onButtonClicked takes the device and config type from the intent and moves to the
 * connecting screen. Back presses log a stat event.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.connect.callback.ConnectCallbacks;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.a.StatServiceProxy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * WiFi配网Fragment
 */
public class WifiConfigurationFragment extends DecorBaseFragment implements ConnectCallbacks.ButtonClickListener {

    /**
     * Built in onContentViewCreated with this fragment as its listener; null until then.
     */
    private WifiConfigPage headerController = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * 软键盘弹出时平移窗口内容
         */
        getMActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.layout_wifi_configuration, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {

        StatusBarUtils.clearDarkStatusBarIcon(getMActivity());

        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView != null) {
            titleBarView.setVisibility(View.GONE);
        }

        headerController = new WifiConfigPage(this, getMActivity());
        headerController.setTitleText(R.string.wifi_configuration_title);
        headerController.setSubtitleTextRes(R.string.wifi_configuration_subtitle);

        DeviceBean deviceBean = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        // Stays false when the device, its product, its network config or its 5 GHz entry is
        // missing, so only networks at or below 5000 MHz are listed then.
        boolean need5g = false;
        if (deviceBean != null && deviceBean.getDuerfamilyProduct() != null) {
            ProductBean.ConfigNetworkTypeBean configNetworkTypeBean = deviceBean.getDuerfamilyProduct().getConfigNetworkTypeObj();
            if (configNetworkTypeBean != null && configNetworkTypeBean.getWifi5g() != null) {
                need5g = configNetworkTypeBean.getWifi5g().isSupport();
            }
        }

        // The 5 GHz hint is visible exactly when 5 GHz networks are filtered out.
        headerController.setWifi5gReferVisible(!need5g);
        List<String> ssids = scanWifiList(getContext(), need5g);
        headerController.setSsidList(ssids); // 设置SSID列表

        /**
         * 获取不到wifi列表时，判断位置信息服务（定位）是否打开
         */
        if ((ssids == null || ssids.isEmpty()) && !DeviceUtils.isLocationEnabled(getMActivity())) {
            ToastUtils.showWarningToast(getMActivity(), R.string.location_not_enabled);
        }
    }

    @Override
    public void showPreLoading() {

    }

    @Override
    public void showFailedError(int resId) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onButtonClicked(String ssid, String password, byte eap, String identity) {
        DeviceBean deviceBean = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        ConfigNetType configNetType = (ConfigNetType) getMActivity().getIntent().getExtras().getSerializable("intent-config-net-type");
        // Goes to the connecting screen with the chosen SSID and password, then closes this screen
        // so back does not return to the form.
        ConnectNavigator.showConnecting(getMActivity(), deviceBean, configNetType, ssid, password, (byte) -1, null);
        getMActivity().finish();
    }

    /**
     * 扫描附近wifi列表
     */
    private List<String> scanWifiList(Context context, boolean need5g) {
        // Gets the Wi-Fi service from the application context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        String connectedSsid = null;
        if (connectionInfo != null) {
            // WifiInfo wraps the name in quotes, so they are stripped before it is compared with
            // scan results, which have none.
            connectedSsid = removeQuote(connectionInfo.getSSID());
        }

        List<String> ssids = new ArrayList<>();
        // The connected network goes first so it becomes the default choice; the <unknown ssid>
        // placeholder that Android reports when the name is unavailable is left out.
        if (connectedSsid != null && !connectedSsid.equals("<unknown ssid>")) {
            ssids.add(connectedSsid);
        }

        List<ScanResult> results = wifiManager.getScanResults();
        // With no scan results the list holds at most the connected network.
        if (results == null || results.isEmpty()) {
            return ssids;
        }

        for (ScanResult result : results) {
            // Skips the connected network (already added), unknown or empty names, networks
            // without WPA in their capabilities, and any with EAP.
            if (result.SSID.equals(connectedSsid) || result.SSID.equals("<unknown ssid>") || result.SSID.isEmpty()
                    || !result.capabilities.contains("WPA") || result.capabilities.contains("EAP")
            ) {
                continue;
            }
            // Frequencies above 5000 MHz are 5 GHz and are kept only when need5g is true. For
            // example, 2437 MHz is always kept, while 5180 MHz is dropped unless the device
            // supports 5 GHz.
            if (result.frequency <= 5000 || need5g) {
                ssids.add(result.SSID);
                continue;
            }
        }

        return removeDuplicate(ssids);
    }

    /**
     * 去掉多余的引号
     */
    public static String removeQuote(String str) {
        // Null and empty strings are returned as they are.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Each end loses at most one quote, so "Home" becomes Home, and a name quoted on only one
        // side loses only that quote.
        if (str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 去掉冗余wifi
     */
    public List<String> removeDuplicate(List<String> ssids) {

        // A LinkedHashSet drops repeats but keeps first-seen order, so [A, B, A] becomes [A, B]
        // and the connected network stays first. The input list is changed in place and returned.
        Set<String> names = new LinkedHashSet<>();
        names.addAll(ssids);
        ssids.clear();
        ssids.addAll(names);

        return ssids;
    }

    @Override
    public void onBackPressed() {
        // Only logs a stat event for the back press.
        String btnName = DuerApp.getInstance().getText("Network_WIFI_4");
        StatServiceProxy.event(getMActivity(), "Network_WIFI_4", btnName, 1);
    }
}
