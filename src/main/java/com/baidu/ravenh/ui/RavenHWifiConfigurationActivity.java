/*
 * Reads the phone's current Wi-Fi connection (SSID without quotes, IP address as an int, and for
 * enterprise networks the EAP identity and method), shows it in a WifiConfigurationView, and
 * passes SSID, password, identity, IP and eapType to RavenHIntents.startConfiguring.
 * onContentViewCreated builds the view, registers a connectivity broadcast receiver, then either
 * loads the Wi-Fi info or shows a dialog that points to the Wi-Fi settings. The receiver reloads
 * the info on connect and disconnect broadcasts while Wi-Fi is still connected. The view calls
 * back through RavenHNavigatorView, and the receiver is unregistered in onDestroy.
 */
package com.baidu.ravenh.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.smartmate.base.ui.DecorBaseActivity;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.ravenh.RavenHIntents;
import com.baidu.duer.smartmate.R;
import com.baidu.ravenh.presenter.RavenHNavigatorView;
import com.duer.xlog.LogManager;

/**
 * Wifi配网Activity
 */
public class RavenHWifiConfigurationActivity extends DecorBaseActivity implements RavenHNavigatorView {
    /**
     * Log tag for connectivity state changes.
     */
    private static String TAG = "RavenHWifiConfiguration";
    /**
     * Request code handed to startConfiguring and matched in onActivityResult.
     */
    private static final int WIFI_CONFIG_REQUEST_CODE = 3;
    private WifiConfigurationView wifiView;

    /**
     * Strips at most one leading and one trailing double quote: "\"Home\"" becomes "Home", "Home"
     * is unchanged, and a lone "\"" becomes the empty string; null and empty input are returned as
     * given.
     */
    public static String removeQuote(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (str.startsWith("\"")) {
            str = str.substring(1);
        }
        return str.endsWith("\"") ? str.substring(0, str.length() - 1) : str;
    }

    /**
     * Zero means no Wi-Fi info has been loaded; goConfiguringActivity refuses to proceed while it
     * is zero or ssid is null.
     */
    private int ipAddress = 0;
    private String ssid = null;
    /**
     * 1 means PEAP and 2 means TTLS. Any other network or EAP method gives 0.
     */
    private byte eapType = 0;
    /**
     * Non-null while the error dialog is showing; both buttons reset it so that a later
     * showErrorDialog call can show a new dialog.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_raven_h_wifi_configuration, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setVisibility(View.GONE);
        }
        wifiView = new WifiConfigurationView(this, contentView);
        createNotifyClickListener();
        // Only a connected Wi-Fi network is read; otherwise the user is sent to the dialog and can
        // either open the settings or leave.
        if (getDecorViewHelper()) {
            loadWifiInfo();
        } else {
            showErrorDialog(getString(R.string.wifi_not_connected_hint));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code or result is ignored.
        if (requestCode == WIFI_CONFIG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            onBindFinished();
        }
    }

    /**
     * The loading and error callbacks of RavenHNavigatorView do nothing in this activity.
     */
    @Override
    public void showPreLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showFailedError(int code) {
    }

    private void showFailedPrompt() {
        // Reloads only while Wi-Fi is connected; after a disconnect the previously loaded ssid and
        // ipAddress stay in place.
        if (getDecorViewHelper()) {
            loadWifiInfo();
        }
    }

    private void showErrorDialog(String message) {
        // Prevents stacking a second dialog while one is open.
        if (dialog != null) {
            return;
        }
        dialog = new DialogBuilder()
                .createBuilder(this).create();
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity stays open behind the settings screen, and the connectivity
                // receiver reloads the info once Wi-Fi connects.
                DeviceUtils.openWifiSettings(RavenHWifiConfigurationActivity.this);
                RavenHWifiConfigurationActivity.this.dialog.dismiss();
                RavenHWifiConfigurationActivity.this.dialog = null;
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RavenHWifiConfigurationActivity.this.dialog.dismiss();
                RavenHWifiConfigurationActivity.this.dialog = null;
                // Cancel closes the whole activity, since without Wi-Fi there is nothing to
                // configure.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void goConfiguringActivity(String eapEapSuffix, String password) {
        // Without a loaded SSID and a non-zero IP the tap does nothing, with no message to the
        // user.
        if (ssid == null || ipAddress == 0) {
            return;
        } else {
            // The identity entered in the view arrives as eapEapSuffix and is forwarded with the
            // eapType found by loadWifiInfo.
            RavenHIntents.startConfiguring(this, WIFI_CONFIG_REQUEST_CODE, ssid, password, ipAddress, eapType, eapEapSuffix);
            // Finishes straight after launching, without waiting for the configuring screen's
            // result.
            finish();
        }
    }

    /**
     * Non-null while registered; createNotifyClickListener and showDisconnectedPrompt use it as
     * the guard against registering twice or unregistering twice.
     */
    private BroadcastReceiver networkReceiver = null;

    private void showDisconnectedPrompt() {
        if (networkReceiver == null) {
            return;
        }
        try {
            // Exceptions from unregistering are swallowed so that onDestroy always completes.
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        } catch (Exception e) {
        }
    }

    private void createNotifyClickListener() {
        if (networkReceiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without network info, and states other than CONNECTED or
                // DISCONNECTED, are ignored.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    LogManager.getLogger(TAG).d("net state changed: " + state);
                    if (state == NetworkInfo.State.CONNECTED) {
                        // 连接成功，需要重新获取一遍
                        showFailedPrompt();
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        // 连接断开
                        showFailedPrompt();
                    }
                }
            }
        };
        registerReceiver(networkReceiver, filter);
    }

    private boolean getDecorViewHelper() {
        // Checks the Wi-Fi network type only, so a device that is online over mobile data still
        // counts as not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (info != null && info.isConnected());
    }

    private void loadWifiInfo() {
        // Obtained from the application context rather than the activity.
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            ipAddress = wifiInfo.getIpAddress();
            ssid = removeQuote(wifiInfo.getSSID());
            // eapType and identity are reset on each load, so switching from an enterprise network
            // to a personal one clears the identity field.
            eapType = 0;
            String identity = null;
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
            while (iterator.hasNext()) {
                WifiConfiguration config = iterator.next();
                // Finds the saved configuration of the current network by networkId; the loop
                // stops at the first match, enterprise or not.
                if (config.networkId == wifiInfo.getNetworkId()) {
                    // Treated as enterprise only when both the WPA_EAP and the IEEE8021X
                    // key-management bits are set.
                    boolean enterprise = config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) && config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X);
                    if (enterprise) {
                        if (config.enterpriseConfig != null) {
                            // 是企业wifi
                            identity = config.enterpriseConfig.getIdentity();
                            // PEAP gives 1 and TTLS gives 2; any other EAP method leaves 0 while
                            // the identity is still passed to the view.
                            int eap = config.enterpriseConfig.getEapMethod();
                            if (eap == WifiEnterpriseConfig.Eap.PEAP) {
                                eapType = 1;
                            } else if (eap == WifiEnterpriseConfig.Eap.TTLS) {
                                eapType = 2;
                            }
                        }
                    }
                    break;
                }
            }

            // A null identity makes the view hide the identity field and show the WPA hints
            // instead.
            wifiView.setWifiInfo(ssid, identity);
        } else {
            ToastUtils.showWarningToast(this, R.string.wifi_not_connected_hint);
        }
    }

    /**
     * Reached from onActivityResult when the configuring screen reports RESULT_OK.
     */
    public void onBindFinished() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the connectivity receiver so that no reload runs after teardown, then drops
        // the view reference.
        showDisconnectedPrompt();
        wifiView = null;
    }

}
