/*
 * Front end for three Wi-Fi setup paths: access-point setup through DuerlinkApWifiManager, BLE
 * client setup through DuerlinkBleWifiManager, and BLE server setup through
 * DuerlinkBleConfigServer. Each path object is created on first use and given a forwarder as its
 * listener. On each result the forwarder records the reported device, on success tells the app's
 * proxy controller the device id, and posts to a main-thread handler that calls the caller's
 * listener. The two BLE paths share mBleConfigListener and mBleDevice, so the latest start decides
 * which listener receives BLE results. stop() shuts down each created path object and drops it, so
 * the next start builds a fresh one.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

@NotProguard
public class WifiConfigurator {
    private Context mContext = null;

    /**
     * Last device reported by the AP or BLE forwarder; the handler passes it to the listener when
     * the message runs.
     */
    private DuerApDevice mApDevice = null;
    private DuerBleDevice mBleDevice = null;

    private ApConfigListener mApConfigListener = null;
    private BleConfigListener mBleConfigListener = null;


    private DuerlinkApWifiManager mApWifiManager = null;
    private DuerlinkBleWifiManager mBleWifiManager = null;
    private DuerlinkBleConfigServer mBleWifiConfigServer = null;

    /**
     * Message codes for the main-thread handler, one per path and outcome.
     */
    private static final int MSG_AP_SUCCESS = 1;
    private static final int MSG_AP_ERROR = 2;
    private static final int MSG_BLE_SUCCESS = 3;
    private static final int MSG_BLE_ERROR = 4;

    /**
     * Delivers results on the main thread; a message whose listener is null is dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DuerlinkError error;
            switch (msg.what) {
                case MSG_AP_SUCCESS:
                    if (null != mApConfigListener) {
                        mApConfigListener.onSuccess(mApDevice);
                    }
                    break;

                case MSG_AP_ERROR:
                    if (null != mApConfigListener) {
                        error = (DuerlinkError) msg.obj;
                        mApConfigListener.onError(mApDevice, error);
                    }
                    break;

                case MSG_BLE_SUCCESS:
                    if (null != mBleConfigListener) {
                        mBleConfigListener.onSuccess(mBleDevice);
                    }
                    break;

                case MSG_BLE_ERROR:
                    if (null != mBleConfigListener) {
                        error = (DuerlinkError) msg.obj;
                        mBleConfigListener.onError(mBleDevice, error);
                    }
            }

            return false;
        }
    });

    public WifiConfigurator(Context context) {
        mContext = context;
    }

    public void startApConfig(DuerApDevice apDevice, String home_ssid, String home_key,
            ApConfigListener listener) {
        // The manager is created even when the arguments below are rejected.
        if (null == mApWifiManager) {
            mApWifiManager = new DuerlinkApWifiManager(mContext);
        }

        // A null device or listener returns without starting anything or calling back.
        if (null == apDevice) {
            return;
        }

        if (null == listener) {
            return;
        }

        mApConfigListener = listener;

        mApWifiManager.startConfig2(apDevice, home_ssid, home_key, new ApConfigForwarder());
    }

    public void startBleConfig(DuerBleDevice bleDevice, String home_ssid, String home_key,
            BleConfigListener listener) {
        if (null == mBleWifiManager) {
            mBleWifiManager = new DuerlinkBleWifiManager(mContext);
        }

        if (null == bleDevice) {
            return;
        }

        if (null == listener) {
            return;
        }

        mBleConfigListener = listener;

        mBleWifiManager.startConfig(bleDevice, home_ssid, home_key, new BleConfigForwarder());
    }

    /**
     * Uses authType -1, bssid null, and channel and rssi -1.
     */
    public void startServerConfig(String home_ssid, String home_key, BleConfigListener listener) {
        startServerConfig(home_ssid, home_key, (byte) - 1, null, - 1, - 1, listener);
    }

    /**
     * 启动设备端配网
     *
     * @param home_ssid 配网ssid
     * @param home_key 配网密码
     * @param authType wifi的加密方式
     * @param bssid wifi的bssid
     * @param channel wifi的channel
     * @param rssi wifi的rssi
     * @param listener 监听器，配网结果的回调
     */
    public void startServerConfig(String home_ssid, String home_key, byte authType, String bssid,
            int channel, int rssi, BleConfigListener
            listener) {
        if (null == mBleWifiConfigServer) {
            mBleWifiConfigServer = new DuerlinkBleConfigServer(mContext);
        }

        // Without a listener nothing starts; the boolean from startConfig is not returned, so its
        // outcome reaches the caller only through the listener.
        if (null == listener) {
            return;
        }

        mBleConfigListener = listener;

        mBleWifiConfigServer.startConfig(home_ssid, home_key, authType, bssid,
                channel, rssi, new BleConfigForwarder());
    }


    /**
     * Each path object is stopped and set to null so a later start creates a new one; the stored
     * listeners stay set.
     */
    public void stop() {
        if (null != mApWifiManager) {
            mApWifiManager.stop();
            mApWifiManager = null;
        }

        if (null != mBleWifiManager) {
            mBleWifiManager.stopConfig();
            mBleWifiManager = null;
        }

        if (null != mBleWifiConfigServer) {
            mBleWifiConfigServer.stop();
            mBleWifiConfigServer = null;
        }
    }

    private class ApConfigForwarder implements ApConfigListener {
        @Override
        public void onSuccess(DuerApDevice device) {
            // The proxy controller learns of the configured device before the success message is
            // posted to the listener.
            DuerApp.getInstance().getProxyController().onDeviceConfigured(device.getDeviceId());

            mApDevice = device;
            mHandler.obtainMessage(MSG_AP_SUCCESS).sendToTarget();
        }

        @Override
        public void onError(DuerApDevice device, DuerlinkError error) {
            mApDevice = device;
            Message msg = mHandler.obtainMessage(MSG_AP_ERROR);
            msg.obj = error;
            msg.sendToTarget();
        }
    }

    private class BleConfigForwarder implements BleConfigListener {
        @Override
        public void onSuccess(DuerBleDevice device) {
            // Same order as the AP path: the proxy controller is told of the device id before the
            // listener is notified.
            DuerApp.getInstance().getProxyController().onDeviceConfigured(device.getDeviceId());

            mBleDevice = device;
            mHandler.obtainMessage(MSG_BLE_SUCCESS).sendToTarget();
        }

        @Override
        public void onError(DuerBleDevice device, DuerlinkError error) {
            // The failing device is stored for the handler to pass on with the error.
            mBleDevice = device;
            Message msg = mHandler.obtainMessage(MSG_BLE_ERROR);
            msg.obj = error;
            msg.sendToTarget();
        }
    }
}
