/*
 * Sets up a device's Wi-Fi through its access point or over Bluetooth LE, then confirms the device
 * came online before reporting it. A start method stores the target SSID, password and listener,
 * then hands the job to a lazily created WifiConfigurator with an AP or BLE callback. On success
 * the next step depends on the device's version: version 2 waits for the phone to join the target
 * network and then searches the LAN for the device just configured, while version 3 only polls
 * until a ping succeeds. Every result, from whichever thread it arises, is posted as a Message to
 * one main-looper Handler, which calls onStateChanged, onSuccess or onFail on the listener.
 */
package com.baidu.duer.smartmate.duerlink.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.net.config.HostSetting;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.codec.WifiConnector;
import com.baidu.duer.smartmate.duerlink.config.impl.ApConfigListener;
import com.baidu.duer.smartmate.duerlink.config.impl.BleConfigListener;
import com.baidu.duer.smartmate.duerlink.config.impl.WifiConfigurator;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanDiscoveryMode;
import com.baidu.duer.smartmate.duerlink.discovery.DiscoveryCallback;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * One instance tracks one run at a time: each start method overwrites the shared SSID, password,
 * listener and device id, and the worker threads and callbacks read these fields when they run,
 * not when they were created.
 */
@NotProguard
public class DuerlinkConfigManager {

    private Context mContext = null;     //全局上下文
    private IDuerlinkConfigListener mConfigListener = null;   //回调
    private DuerlinkLanDiscoveryManager lanDiscoveryManager = null; //当前局域网发现对象
    private WifiConfigurator wifiWrapper = null; //配网
    private String mSsid = null; //目标wifi的ssid
    private String mPassword = null; //目标wifi的密码
    private DuerlinkLanDiscoveryMode mDiscoveryMode = DuerlinkLanDiscoveryMode.MULTICAST; //发现模式：广播，组播
    /**
     * Set by the AP or BLE success callback and compared with each id that LAN discovery reports;
     * while it is null, no equals check on a found device can match.
     */
    private String currDeviceId = null; //当前设备的deviceId
    /**
     * Chooses the branch in BleConfigCallback.onSuccess: when true, success is reported at once
     * without waiting for any network.
     */
    private boolean mIsBleCentral = false;

    private static final int CONNECTED_TO_TARGET_AP = 1;    //已连接上目标wifi
    private static final int FOUND_TARGET_DEVICE = 2;   //已发现设备
    private static final int CONFIG_FAIL = 100; //配置失败
    private static final int CONFIG_SUCCESS = 200; //配置成功
    /**
     * These are Message.what codes for mHandler and must stay distinct, since the handler switches
     * on them to decide how to cast msg.obj.
     */
    private static final int WIFI_CONFIGURED = 0; //WiFi配网成功

    //网络可用最大等待时间
    private static final int NETWORK_AVAILABLE_TIMEOUT = 60000;
    //AP配网，连接目标wifi最大延迟
    private static final int WIFI_CONNECTION_TIMEOUT = 60000;
    //应用连接wif或者蓝牙配网后等待dueros udp服务时间作4分钟
    private static final int UDP_DISCOVER_TIMEOUT = 240000;

    //在主线程里回调状态
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        // Runs on the main thread for every posted message. If the listener is null, as after
        // stopConfig, the message is dropped. Each sender must pair CONFIG_FAIL with a
        // DuerlinkError, the state codes with a DuerlinkConfigState and CONFIG_SUCCESS with a
        // DuerDevice, or the cast below fails.
        @Override
        public boolean handleMessage(Message msg) {
            if (mConfigListener == null) {
                return false;
            }
            switch (msg.what) {
                case CONFIG_FAIL:
                    DuerlinkError duerlinkError = (DuerlinkError) msg.obj;
                    mConfigListener.onFail(duerlinkError);
                    break;
                // Three codes share one path; the state object, not the code, tells the listener
                // which step was reached.
                case FOUND_TARGET_DEVICE:
                case CONNECTED_TO_TARGET_AP:
                case WIFI_CONFIGURED:
                    DuerlinkConfigState state = (DuerlinkConfigState)  msg.obj;
                    mConfigListener.onStateChanged(state);
                    break;
                case CONFIG_SUCCESS:
                    DuerDevice duerDevice = (DuerDevice) msg.obj;
                    mConfigListener.onSuccess(duerDevice);
                    break;
            }
            return false;
        }
    });

    /**
     * Keeps only the application context, so the manager and the threads it starts do not hold an
     * Activity.
     */
    public DuerlinkConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Takes effect only when the LAN discovery manager is first created; once it exists, a later
     * call does not change that manager's mode.
     */
    public void setDiscoveryMode(DuerlinkLanDiscoveryMode discoveryMode) {
        mDiscoveryMode = discoveryMode;
    }

    /**
     * Sets up Wi-Fi through the device's access point; the SSID and password are kept for the
     * version-2 step that waits for the phone to join the same network. This method does not touch
     * mIsBleCentral, which only BleConfigCallback reads.
     */
    public void startConfig(DuerApDevice apDevice, String ssid, String password, IDuerlinkConfigListener listener) {
        // The configurator is created once and reused by every later start, so stopConfig always
        // stops the object in use.
        if (wifiWrapper == null) {
            wifiWrapper = new WifiConfigurator(mContext);
        }
        mSsid = ssid;
        mPassword = password;
        mConfigListener = listener;
        wifiWrapper.startApConfig(apDevice, mSsid, mPassword, new ApConfigCallback());
    }

    /**
     * Clearing mIsBleCentral makes BleConfigCallback take the version-based wait on success
     * instead of succeeding at once.
     */
    public void startConfig(DuerBleDevice bleDevice, String ssid, String password, IDuerlinkConfigListener listener) {
        if (wifiWrapper == null) {
            wifiWrapper = new WifiConfigurator(mContext);
        }
        mSsid = ssid;
        mPassword = password;
        mConfigListener = listener;
        mIsBleCentral = false;
        wifiWrapper.startBleConfig(bleDevice, mSsid, mPassword, new BleConfigCallback());
    }

    /**
     * 设备让app作ble中心（手机作为ble中心，数据从手机发送到设备）
     * @param ssid
     * @param password
     * @param listener
     */
    public void startConfigBleCentral(String ssid, String password, IDuerlinkConfigListener listener) {
        // Passes -1 for the device type and both ids and null for the MAC, leaving those values
        // unset for the full overload.
        startConfigBleCentral(ssid, password,
                (byte) -1, null, -1, -1, listener);
    }

    /**
     * 设备让app作ble中心（手机作为ble中心，数据从手机发送到设备）
     * @param ssid
     * @param password
     * @param deviceType 这里请传入实际的设备型号类型
     * @param mac 外设ble的mac，可不传
     * @param manufactureId
     * @param productId
     * @param listener
     */
    public void startConfigBleCentral(String ssid, String password, byte deviceType, String mac,
                                      int manufactureId, int productId, IDuerlinkConfigListener listener) {
        if (wifiWrapper == null) {
            wifiWrapper = new WifiConfigurator(mContext);
        }
        mSsid = ssid;
        mPassword = password;
        mConfigListener = listener;
        // This flag stays true until stopConfig() or a plain BLE configuration through
        // startConfig(DuerBleDevice, ...) clears it.
        mIsBleCentral = true;
        // Success arrives in BleConfigCallback, which, with the flag above set, posts
        // CONFIG_SUCCESS right after WIFI_CONFIGURED.
        wifiWrapper.startServerConfig(mSsid, mPassword, deviceType, mac, manufactureId, productId, new BleConfigCallback());
    }

    /**
     * Stops the configurator and any discovery in progress. Worker threads already waiting keep
     * running, but with the listener now null the handler drops whatever they post later.
     */
    public void stopConfig() {
        if (wifiWrapper != null) {
            wifiWrapper.stop();
        }
        if (lanDiscoveryManager != null) {
            lanDiscoveryManager.stopDiscovery();
        }
        mConfigListener = null;
        mIsBleCentral = false;
    }

    /**
     * Blocking check for worker threads: runs one ping with a 5-second deadline against the host
     * from HostSetting.deviceHost and treats exit status 0 as a usable network. An IOException or
     * interruption leaves the result false.
     */
    private boolean isNetworkAvailable(Context context) {
        boolean result = false;
        Process process = null;
        BufferedReader br = null;
        InputStream in = null;
        try {
            String str = "ping -c 1 -w 5 " + HostSetting.deviceHost("www.baidu.com");
            process = Runtime.getRuntime().exec(str);
            int status = 0;
            in = process.getInputStream();
            br = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer();
            String line;
            // The output is read to the end before waitFor so the child cannot stall on a full
            // pipe; the text is only logged.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String s = sb.toString();
            ConsoleLog.info(DuerlinkConfigManager.class, "ping return ============" + s);
            // ping exits with 0 only when a reply came back, so a lost packet or an unresolved
            // host gives false.
            status = process.waitFor();
            if (status == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            // The remaining streams are closed and the process destroyed so repeated polls do not
            // leave child processes or open descriptors behind.
            if (process != null) {
                try {
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                } catch (IOException e) {
                }
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Handles AP setup results; whatever thread calls back, every listener call goes through
     * mHandler.
     */
    private class ApConfigCallback implements ApConfigListener {

        @Override
        public void onSuccess(DuerApDevice apDevice) {
            currDeviceId = apDevice.getDeviceId();
            ConsoleLog.info(DuerlinkConfigManager.class, "config wifi success, currDeviceId = "+ currDeviceId);
            // Posted before any follow-up thread starts, so through the shared queue the listener
            // sees it before CONNECTED_TO_TARGET_AP or any later result.
            Message msg = mHandler.obtainMessage(WIFI_CONFIGURED);
            msg.obj = DuerlinkConfigState.WIFI_CONFIGURED;
            msg.sendToTarget();
            // For a version other than 2 or 3, only WIFI_CONFIGURED is reported here.
            if (apDevice.getVersion() == 2) {
                // 配网成功后，等待手机和目标设备连上局域网
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        WifiConnector connector = new WifiConnector(mContext);
                        // Blocks this thread for up to 60000 ms until the phone holds a WPA
                        // connection to the stored SSID, so the wait runs on its own thread.
                        boolean isSuccess = connector.waitForWpaConnection(mSsid, mPassword, WIFI_CONNECTION_TIMEOUT);
                        if (isSuccess) {
                            Message msg = mHandler.obtainMessage(CONNECTED_TO_TARGET_AP);
                            msg.obj = DuerlinkConfigState.CONNECTED_TO_TARGET_AP;
                            msg.sendToTarget();
                            // 搜索设备
                            if (lanDiscoveryManager == null) {
                                lanDiscoveryManager = new DuerlinkLanDiscoveryManager(mContext);
                                lanDiscoveryManager.setDiscoveryMode(mDiscoveryMode);
                            }
                            // Searches for up to 240000 ms; LanDiscoveryCallback matches what it
                            // finds against currDeviceId.
                            lanDiscoveryManager.startDiscoveryWithTimeout(UDP_DISCOVER_TIMEOUT, new LanDiscoveryCallback());
                        } else {
                            Message msg2 = mHandler.obtainMessage(CONFIG_FAIL);
                            msg2.obj = DuerlinkError.WIFI_CONNECT_AP_FAIL;
                            msg2.sendToTarget();
                        }
                    }
                }).start();
            } else if (apDevice.getVersion() == 3) {
                //针对网络配置3.0版本，无需局域网协议，直接等待手机网络可用（能ping通）。
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        ConsoleLog.warn(DuerlinkConfigManager.class, "wait network available");
                        // Polls until 60000 ms have passed. A ping that uses its full 5 s deadline
                        // plus the 1 s sleep makes about 6 s a pass, so roughly ten attempts fit;
                        // the time check comes before the ping, so one started near the limit may
                        // end after it.
                        while (System.currentTimeMillis() - startTime < NETWORK_AVAILABLE_TIMEOUT) {
                            if (isNetworkAvailable(mContext)) {
                                ConsoleLog.warn(DuerlinkConfigManager.class, "network is available");
                                Message msg = mHandler.obtainMessage(CONFIG_SUCCESS);
                                // The device is built from the AP data rather than found on the
                                // LAN, and is marked with the device's config version and app
                                // protocol version 3.
                                DuerDevice duerDevice = DuerSDK.getDuerDevice(apDevice.getDeviceId(), apDevice.getClientId());
                                duerDevice.setConfigNetworkVersion(apDevice.getVersion());
                                duerDevice.setAppProtocolVersion((byte) 3);
                                msg.obj = duerDevice;
                                msg.sendToTarget();
                                return;
                            }
                            try {
                                // An interrupted sleep is ignored and the loop goes on until the
                                // time limit.
                                Thread.sleep(1000);
                            } catch (Exception exception) {
                            }
                        }
                        // Reached only when no ping succeeded in time; success returns earlier.
                        Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                        msg.obj = DuerlinkError.NETWORK_NOT_AVAILABLE;
                        msg.sendToTarget();
                    }
                }).start();
            }
        }

        /**
         * Configurator errors reach the listener unchanged as CONFIG_FAIL.
         */
        @Override
        public void onError(DuerApDevice apDevice, DuerlinkError error) {
            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
            msg.obj = error;
            msg.sendToTarget();
        }

    }

    /**
     * Handles BLE results for both startConfig(DuerBleDevice, ...) and startConfigBleCentral; the
     * branch depends on mIsBleCentral as it stands when success arrives.
     */
    private class BleConfigCallback implements BleConfigListener {

        @Override
        public void onSuccess(DuerBleDevice bleDevice) {
            currDeviceId = bleDevice.getDeviceId();
            ConsoleLog.info(DuerlinkConfigManager.class, "config wifi success, currDeviceId = "+ currDeviceId);
            Message msg = mHandler.obtainMessage(WIFI_CONFIGURED);
            msg.obj = DuerlinkConfigState.WIFI_CONFIGURED;
            msg.sendToTarget();

            // In central mode the phone already has a BLE link to the device, so the device is
            // reported at once with app protocol version 3 and no config version set.
            if (mIsBleCentral) {
                Message msg1 = mHandler.obtainMessage(CONFIG_SUCCESS);
                DuerDevice duerDevice = DuerSDK.getDuerDevice(bleDevice.getDeviceId(),
                        "clientId"); //ble配网模式设备，蓝牙已经连接，本地设置无关紧要
                duerDevice.setAppProtocolVersion((byte) 3);
                msg1.obj = duerDevice;
                msg1.sendToTarget();
            } else {
                // Same version-2 and version-3 follow-ups as the AP path, with the version read
                // from the BLE device.
                if (bleDevice.getVersion() == 2) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            WifiConnector connector = new WifiConnector(mContext);
                            boolean isSuccess = connector.waitForWpaConnection(mSsid, mPassword, WIFI_CONNECTION_TIMEOUT);
                            if (isSuccess) {
                                Message msg = mHandler.obtainMessage(CONNECTED_TO_TARGET_AP);
                                msg.obj = DuerlinkConfigState.CONNECTED_TO_TARGET_AP;
                                msg.sendToTarget();
                                // 搜索设备
                                if (lanDiscoveryManager == null) {
                                    lanDiscoveryManager = new DuerlinkLanDiscoveryManager(mContext);
                                    lanDiscoveryManager.setDiscoveryMode(mDiscoveryMode);
                                }
                                lanDiscoveryManager.startDiscoveryWithTimeout(UDP_DISCOVER_TIMEOUT, new LanDiscoveryCallback());
                            } else {
                                Message msg2 = mHandler.obtainMessage(CONFIG_FAIL);
                                msg2.obj = DuerlinkError.WIFI_CONNECT_AP_FAIL;
                                msg2.sendToTarget();
                            }
                        }
                    }).start();
                } else if (bleDevice.getVersion() == 3) {
                    //针对网络配置3.0版本，无需局域网协议，直接等待手机网络可用（能ping通）。
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long startTime = System.currentTimeMillis();
                            ConsoleLog.warn(DuerlinkConfigManager.class, "wait network available");
                            while (System.currentTimeMillis() - startTime < NETWORK_AVAILABLE_TIMEOUT) {
                                if (isNetworkAvailable(mContext)) {
                                    ConsoleLog.warn(DuerlinkConfigManager.class, "network is available");
                                    Message msg = mHandler.obtainMessage(CONFIG_SUCCESS);
                                    // Unlike the central branch, this uses the client id the BLE
                                    // device reported.
                                    DuerDevice duerDevice = DuerSDK.getDuerDevice(bleDevice.getDeviceId(), bleDevice.getClientId());
                                    duerDevice.setConfigNetworkVersion(bleDevice.getVersion());
                                    duerDevice.setAppProtocolVersion((byte) 3);
                                    msg.obj = duerDevice;
                                    msg.sendToTarget();
                                    return;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception exception) {
                                }
                            }
                            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                            msg.obj = DuerlinkError.NETWORK_NOT_AVAILABLE;
                            msg.sendToTarget();
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onError(DuerBleDevice bleDevice, DuerlinkError error) {
            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
            msg.obj = error;
            msg.sendToTarget();
        }
    }

    /**
     * Receives results of the LAN search, which only the version-2 follow-ups start, and turns
     * them into state, success or failure messages.
     */
    private class LanDiscoveryCallback implements DiscoveryCallback {

        @Override
        public void onDeviceFound(DuerDevice device) {

            ConsoleLog.info(DuerlinkConfigManager.class, "Discovery " + device);
            ConsoleLog.info(DuerlinkConfigManager.class, "currDeviceId = " + currDeviceId);

            // A null report is ignored and the search continues.
            if (device == null) {
                return;
            }

            // Devices other than the one just configured are skipped; only a match stops the
            // search. It is marked with config version 2 because this callback is only used in the
            // version-2 flow.
            if (device.getDeviceId().equals(currDeviceId)) {
                device.setConfigNetworkVersion((byte) 2);
                if (lanDiscoveryManager != null) {
                    lanDiscoveryManager.stopDiscovery();
                }

                // Only app protocol versions 2 and 3 are accepted; a device reporting 1, for
                // example, ends the search with WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED.
                if (device.getAppProtocolVersion() == 2
                        || device.getAppProtocolVersion() == 3) {
                    // Queued before CONFIG_SUCCESS on the same handler, so the listener gets the
                    // state change first.
                    Message msg = mHandler.obtainMessage(FOUND_TARGET_DEVICE);
                    msg.obj = DuerlinkConfigState.FOUND_TARGET_DEVICE;
                    msg.sendToTarget();

                    ConsoleLog.info(DuerlinkConfigManager.class, "found target device");
                    Message msg2 = mHandler.obtainMessage(CONFIG_SUCCESS);
                    msg2.obj = device;
                    msg2.sendToTarget();
                } else {
                    Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                    msg.obj = DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED;
                    msg.sendToTarget();
                }
            }
        }

        @Override
        public void onError(DuerlinkError error) {
            // Discovery errors reach the listener unchanged as CONFIG_FAIL.
            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
            msg.obj = error;
            msg.sendToTarget();
        }

        /**
         * Fails when the list is null, empty or lacks currDeviceId; when the target is in the
         * list, nothing is posted here.
         */
        @Override
        public void onDevicesFound(List<DuerDevice> devices) {
            boolean isTargetDeviceFound = false;
            if (devices != null) {
                for (DuerDevice duerDevice : devices) {
                    if (duerDevice.getDeviceId().equals(currDeviceId)) {
                        isTargetDeviceFound = true;
                        break;
                    }
                }
            }
            if (!isTargetDeviceFound) {
                Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                msg.obj = DuerlinkError.LAN_DISCOVERY_TARGET_DEVICE_NOT_FOUND;
                msg.sendToTarget();
            }

        }

    }

}
