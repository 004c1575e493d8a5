/*
 * Walks the user through the preconditions of device setup before opening
 * RavenHWifiConfigurationActivity. Pressing next step runs a chain of checks: coarse location
 * permission; write-settings permission on API 23 builds whose release is "6.0"; location
 * services; Wi-Fi; a system request to enable Bluetooth; and finally a check that Bluetooth is on
 * and BLE advertising is supported. Steps that need the user leave the screen via
 * startActivityForResult or a dialog and resume in onActivityResult. Wi-Fi turning on is awaited
 * with a temporary receiver that onStop drops.
 */
package com.baidu.ravenh.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.module.a.Permissions;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.smartmate.base.ui.DecorBaseActivity;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.duer.smartmate.R;

public class RavenHConnectionGuideActivity extends DecorBaseActivity {
    /**
     * These codes tell onActivityResult which step a returning screen belongs to.
     * REQUEST_LOCATION_PERMISSION goes to the permission helper instead.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    private static final int REQUEST_LOCATION_SETTINGS = 2;
    private static final int REQUEST_LOCATION_PERMISSION = 3;
    private static final int REQUEST_WRITE_SETTINGS = 4;

    /**
     * Non-null only while waiting for Wi-Fi to turn on.
     */
    private BroadcastReceiver wifiReceiver = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_raven_h_config_prepare, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        contentView.findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisconnectedPrompt();
            }
        });
    }

    @Override
    public void onStop() {
        // Once the receiver is dropped here, Wi-Fi coming on while the screen is stopped does not
        // continue the chain; next step must be pressed again.
        showFailedPrompt();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both outcomes go to the same readiness check, which re-reads the adapter state instead
        // of relying on resultCode.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode != Activity.RESULT_OK) {
                onBluetoothDenied();
            } else {
                onBluetoothEnabledResult();
            }
        } else if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // The setting itself is re-checked on return; if it is still off, the chain stops with
            // no message.
            if (DeviceUtils.isLocationEnabled(this)) {
                checkWifiState();
            }
        } else if (requestCode == REQUEST_WRITE_SETTINGS) {
            // Settings.System.canWrite exists only from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(this)) {
                checkLocationService();
            }
        }
    }

    /**
     * Registers the receiver before enableWifi switches Wi-Fi on, so the enabled broadcast is not
     * missed. Any earlier receiver is removed first, so at most one is registered.
     */
    private void showConnectedPrompt() {
        showFailedPrompt();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    // The receiver is removed on the first enabled state, so the chain continues
                    // only once.
                    showFailedPrompt();
                    onWifiEnabled();
                }
            }
        };

        registerReceiver(wifiReceiver, intentFilter);
    }

    private void showFailedPrompt() {
        if (wifiReceiver == null) {
            return;
        }

        // Any exception from unregistering is swallowed, in which case the field keeps its value.
        try {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        } catch (Exception ignore) {
        }
    }

    private void showDisconnectedPrompt() {
        // Coarse location is asked for first, and a denial ends the chain with no message.
        if (!Permissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Permissions.requestPermissions(this,
                    REQUEST_LOCATION_PERMISSION,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    R.string.request_location_permission,
                    new Permissions.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            createNotifyClickListener();
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        } else {
            createNotifyClickListener();
        }
    }

    private void createNotifyClickListener() {
        // Only API 23 devices whose release string is exactly "6.0" get the write-settings check;
        // all others go straight to location.
        if (Build.VERSION.SDK_INT == 23 && "6.0".equals(Build.VERSION.RELEASE)) {
            if (!Settings.System.canWrite(this)) {
                getDecorViewHelper();
            } else {
                checkLocationService();
            }
        } else {
            checkLocationService();
        }
    }

    /**
     * The positive button opens this app's write-settings page and resumes in onActivityResult.
     * Cancel only dismisses, ending the chain until next step is pressed again.
     */
    private void getDecorViewHelper() {
        final AlertDialog dialog = new DialogBuilder().newBuilder(RavenHConnectionGuideActivity.this).create();
        dialog.setMessage(getResources().getString(R.string.request_write_settings_permission));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.permission_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                        } catch (ActivityNotFoundException e) {
                            // When no settings screen can be opened, the error is logged and the
                            // chain stops.
                            ConsoleLog.logThrowable(getClass(), e);
                        }
                    }
                });
        dialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.permission_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInt, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    private void checkLocationService() {
        checkLocationEnabled();
    }

    private void checkLocationEnabled() {
        if (DeviceUtils.isLocationEnabled(this)) {
            checkWifiState();
        } else {
            // Resumes in onActivityResult under REQUEST_LOCATION_SETTINGS.
            startActivityForResult(
                    new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    REQUEST_LOCATION_SETTINGS);
        }
    }

    private void checkWifiState() {
        enableWifi();
    }

    private void enableWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi service the chain stops with no message.
        if (wifiManager == null) {
            return;
        }
        // If Wi-Fi is off, it is switched on and Bluetooth waits for the receiver; if it is on,
        // the chain goes straight to Bluetooth.
        if (!wifiManager.isWifiEnabled()) {
            showConnectedPrompt();
            wifiManager.setWifiEnabled(true);
        } else {
            requestBluetoothEnable();
        }
    }

    private void onWifiEnabled() {
        requestBluetoothEnable();
    }

    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
    }

    private void onBluetoothEnabledResult() {
        checkBluetoothReady();
    }

    private void onBluetoothDenied() {
        checkBluetoothReady();
    }

    private void checkBluetoothReady() {
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth still disabled, the chain stops with a warning toast.
        if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
            ToastUtils.showWarningToast(this, R.string.bt_required);
            return;
        }
        // BLE advertising support is required in addition to Bluetooth being on.
        if (!DeviceUtils.isBleAdvertisingSupported(this)) {
            ToastUtils.showWarningToast(this, R.string.bt_central_required);
        } else {
            goToWifiConfiguration();
        }
    }

    private void goToWifiConfiguration() {
        Intent intent = new Intent(this, RavenHWifiConfigurationActivity.class);
        startActivity(intent);
        // Because this screen finishes, going back from Wi-Fi configuration does not return to
        // this guide.
        finish();
    }
}
