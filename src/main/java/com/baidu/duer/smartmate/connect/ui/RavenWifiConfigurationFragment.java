/*
 * Lets the user choose a Wi-Fi network and password for a device and then hands them to the
 * connecting screen. On view creation it scans visible networks, builds a filtered, de-duplicated
 * SSID list and gives it to WifiConfigForm. The form calls back through ButtonClickListener;
 * onButtonClicked reads the device and config type from the intent, opens the connecting screen
 * and finishes. The other callbacks are empty, except back presses, which only record a stat
 * event.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.callback.ConnectCallbacks;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.duer.smartmate.main.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Wifi配置页
 */
public class RavenWifiConfigurationFragment extends DecorBaseFragment implements ConnectCallbacks.ButtonClickListener {
    
    private WifiConfigForm wifiConfigForm = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adjust-pan keeps the password field visible above the soft keyboard.
        getMActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
        View in = inflater.inflate(R.layout.layout_raven_wifi_configuration, container, false);

        return in;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        wifiConfigForm = new WifiConfigForm(this, contentView);
        List<String> ssidList =  scanWifiSsids(getContext());
        wifiConfigForm.updateSsidList(ssidList);

        // An empty scan while location services are off gets a warning, since Android can return
        // no scan results in that state.
        if ((ssidList == null || ssidList.isEmpty())
                && !DeviceUtils.isLocationEnabled(getMActivity())) {
            ToastUtils.showWarningToast(getMActivity(), R.string.location_not_enabled);
        }
    }

    @Override
    public void onButtonClicked(String ssid, String password, byte passwordLen, String uuid) {
        DeviceBean deviceBean = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        ConfigNetType netType = (ConfigNetType) getMActivity().getIntent().getExtras().getSerializable("intent-config-net-type");
        ConnectNavigator.showConnecting(getMActivity(), deviceBean, netType, ssid, password, passwordLen, uuid);
        getMActivity().finish();
    }

    @Override
    public void showPreLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * The connected SSID goes first regardless of band or security. Other networks are kept only
     * if their capabilities mention WPA and the frequency is at most 5000 MHz; for example, 2412
     * is kept and 5180 is dropped. Empty (hidden) SSIDs are skipped.
     */
    private List<String> scanWifiSsids(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        List<String> ssidList = new ArrayList<>();
        for (ScanResult scanResult : scanResultList) {
            // the connected network goes first
            if (("\"" + scanResult.SSID + "\"").equals(ssid)) {
                ssidList.add(0, scanResult.SSID);
            } else if (scanResult.SSID.isEmpty()) {
                continue;
            } else {
                if (scanResult.capabilities.contains("WPA") && scanResult.frequency <= 5000) {
                    ssidList.add(scanResult.SSID);
                }
            }
        }

        return removeDuplicate(ssidList);
    }
    
    /**
     * Works in place on the given list, keeping the first copy of each SSID. An access point that
     * shares the connected network's name therefore stays at index 0.
     */
    public List<String> removeDuplicate(List<String> list) {
        Set<String> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    public void showFailedError(int configStep) {

    }

    @Override
    public void onBackPressed() {
        String key = DuerApp.getInstance().getText("Network_WIFI_4");
        StatServiceProxy.event(getMActivity(), "Network_WIFI_4", key, 1);
    }
}
