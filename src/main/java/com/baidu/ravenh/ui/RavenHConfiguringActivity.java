/*
 * Runs the device setup screen. It reads ssid, password, auth mode, identity and IP from the
 * intent, then starts a RavenHConfigPresenter, a 90-second timeout, and receivers that watch for
 * Wi-Fi or Bluetooth being turned off. The first outcome (success, failure, timeout or a radio
 * switched off) goes through finishWithResult, which tears everything down via showFailedPrompt
 * and replaces this screen with the succeed or failed screen. Teardown nulls the presenter and
 * handler, which makes any later outcome return early, and onDestroy runs the same teardown.
 */
package com.baidu.ravenh.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.view.gif.GifImageView;
import com.baidu.duer.smartmate.base.ui.DecorBaseActivity;
import com.baidu.duer.smartmate.duerlink.codec.AddressCodec;
import com.baidu.ravenh.RavenHIntents;
import com.baidu.duer.smartmate.R;
import com.baidu.ravenh.presenter.RavenHConfigPresenter;
import com.baidu.ravenh.presenter.RavenHConfiguringView;
import com.duer.xlog.XLog;

 public class RavenHConfiguringActivity extends DecorBaseActivity implements RavenHConfiguringView {
    private static String TAG = "RavenHConfiguring";

    public static final String KEY_SSID = "key-ssid";
    public static final String KEY_PWD = "key-pwd";
    public static final String KEY_WIFI_AUTH_MODE = "key-wifi-auth-mode";
    public static final String KEY_IDENTITY = "key-identity";
    public static final String KEY_IP_ADDR = "key-ip-addr";

    /**
     * 90 * 1000 = 90000 ms, counted from onContentViewCreated.
     */
    private static final int TIMEOUT_MILLIS = 90 * 1000;

    private BroadcastReceiver wifiReceiver = null;
    private BroadcastReceiver bleReceiver = null;

    private RavenHConfigPresenter configPresenter;
    /**
     * Nulled during teardown, and finishWithResult treats that null as its "already done" flag.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // A timeout fails with a null reason, so the failed screen shows no text.
            failConfig(null);
        }
    };
    private GifImageView progressView;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_raven_h_configuring, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setVisibility(View.GONE);
        }

        String ssid = getIntent().getStringExtra(KEY_SSID);
        String pwd = getIntent().getStringExtra(KEY_PWD);
        // A missing auth mode defaults to 0, and a missing IP defaults to -1, which is rejected
        // below.
        byte wifiAuthMode = getIntent().getByteExtra(KEY_WIFI_AUTH_MODE, (byte) 0);
        String identity = getIntent().getStringExtra(KEY_IDENTITY);
        int ipAddr = getIntent().getIntExtra(KEY_IP_ADDR, -1);

        // Without an ssid or IP there is nothing to configure, so the screen closes before any
        // presenter, timeout or receiver is created.
        if (TextUtils.isEmpty(ssid) || ipAddr == -1) {
            finish();
            return;
        }

        // A missing password becomes empty text before it reaches the presenter.
        pwd = pwd == null ? "" : pwd;
        XLog.withTag(TAG).d("开始RavenH配网: ssid：" + ssid
                + ", password:*, wifiAuthMode:" + wifiAuthMode + ", identity:" + identity + ", ipAddr:" + AddressCodec.intToIp(ipAddr));

        progressView = (GifImageView) contentView.findViewById(R.id.progress_view);
        progressView.setGifImageResource(R.raw.gif_loading);
        progressView.startAnimation();

        contentView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The timeout is armed before the presenter starts, so a setup that never reports back
        // still ends.
        handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
        configPresenter = new RavenHConfigPresenter(this, this, ssid, pwd, wifiAuthMode, identity);
        configPresenter.startConfig(ipAddr);
        // Receivers are registered last, and because of the early return above they exist only
        // when setup actually started.
        createNotifyClickListener();

    }

    @Override
    public void showPreLoading() {
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Progress steps are ignored; the spinner keeps running until an outcome arrives.
     */
    @Override
    public void onProgressUpdate(RavenHConfiguringView.Progress progress) {

    }

    @Override
    public void onConfigFailed(String message) {
        failConfig(message);
    }

    @Override
    public void onCloseView() {
        finish();
    }

    @Override
    public void showFailedError(int errorCode) {

    }

    @Override
    public void onConfigSucceed(String message) {
        XLog.withTag(TAG).d("配网成功，消息：" + message);
        // Success passes no message on to the next screen.
        finishWithResult(true, null);
    }

    private void failConfig(String message) {
        XLog.withTag(TAG).d("配网失败，原因：" + message);
        finishWithResult(false, message);
    }

    private void finishWithResult(boolean isSuccess, String message) {
        // Teardown nulls both fields, so only the first outcome passes this check. Later ones,
        // including those arriving after onDestroy, return here without opening a result screen.
        if (configPresenter == null || handler == null) {
            return;
        }
        showFailedPrompt();
        // No new screen is started once the activity is destroyed.
        if (!isDestroyed()) {
            Intent intent;
            Bundle bundle = new Bundle();
            if (isSuccess) {
                intent = RavenHIntents.createConfigSucceedIntent(this, bundle);
            } else {
                // The reason may be null (timeout) or a resource text from the presenter or a
                // receiver.
                bundle.putString(RavenHConfigFailedActivity.FAILED_REASON, message);
                intent = RavenHIntents.createConfigFailedIntent(this, bundle);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Each step checks for null first, so running this from both finishWithResult and onDestroy
     * never releases or unregisters twice.
     */
    private void showFailedPrompt() {
        if (configPresenter != null) {
            configPresenter.release();
            configPresenter = null;
        }
        if (handler != null) {
            // Removing the pending callback keeps the timeout from firing after an earlier
            // outcome.
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
        unregisterReceivers();
        showDisconnectedPrompt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving by the close button or by the system when no outcome has run teardown
        // yet.
        showFailedPrompt();
    }

    private void showDisconnectedPrompt() {
        if (progressView != null && progressView.isAnimating()) {
            progressView.stopAnimation();
        }

    }

    private void createNotifyClickListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only WIFI_STATE_DISABLED ends the run; intermediate states such as disabling are
                // logged and ignored.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                XLog.withTag(TAG).d("WiFi state changed:" + wifiState);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    finishWithResult(false, getString(R.string.config_failed_wifi_closed));
                }
            }
        };

        // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current
        // state at once, and a setup started with Wi-Fi off fails immediately.
        registerReceiver(wifiReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                XLog.withTag(TAG).d("Ble state changed:" + bleState);
                // Unlike Wi-Fi, Bluetooth already counts as off while it is still turning off.
                if (bleState == BluetoothAdapter.STATE_OFF || bleState == BluetoothAdapter.STATE_TURNING_OFF) {
                    finishWithResult(false, getString(R.string.config_failed_ble_closed));
                }
            }
        };
        registerReceiver(bleReceiver, intentFilter1);
    }


    //解除系统广播监听
    private void unregisterReceivers() {
        // Each field is nulled after unregistering, so a second call does not unregister again.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (bleReceiver != null) {
            unregisterReceiver(bleReceiver);
            bleReceiver = null;
        }
    }



}
