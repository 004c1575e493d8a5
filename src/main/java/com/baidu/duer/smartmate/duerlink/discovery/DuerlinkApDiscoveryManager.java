/*
 * Finds nearby Wi-Fi access points by repeatedly asking the WifiManager to scan and reporting each
 * newly seen network to a listener on the main thread. The constructor turns Wi-Fi on if needed
 * and registers a broadcast receiver. startDiscovery stores the listener, creates a fresh
 * SSID-keyed map, reads the results already held, and starts a background thread that requests a
 * scan every five seconds while the volatile scanning flag stays true. Each scan-results broadcast
 * runs updateScanResults, which posts a discovery message only for an SSID not yet in the map.
 * stopDiscovery clears the flag, unregisters the receiver and posts the map's contents as the
 * completion list.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NotProguard
public class DuerlinkApDiscoveryManager {

    private static String logTag = "ApDiscoveryManager";

    private static final int SCAN_INTERVAL_MS = 5 * 1000;
    private static final int MSG_DISCOVERY = 1;
    private static final int MSG_DISCOVERY_COMPLETE = 2;
    private static final int MSG_DISCOVERY_FAIL = 3;

    private Context context = null;
    private IDuerlinkApDiscoveryListener listener = null;
    private WifiManager wifiManager = null;
    private NetworkStateBroadcastReceiver receiver = null;
    private volatile boolean scanning = false;
    /**
     * Keyed by SSID, so access points sharing one SSID count as one device and the later scan
     * entry replaces the earlier. It is null until the first startDiscovery, and updateScanResults
     * does nothing while it is null.
     */
    private Map<String, DuerApDevice> devices = null;

    /**
     * Posts every notification to the main looper, so listener callbacks run on the UI thread
     * whichever thread sent them. Messages that arrive while no listener is set are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (listener == null) {
                return false;
            }
            switch (msg.what) {
                case MSG_DISCOVERY:
                    DuerApDevice device = (DuerApDevice) msg.obj;
                    listener.onDiscovery(device);
                    break;
                case MSG_DISCOVERY_COMPLETE:
                    List<DuerApDevice> list = (ArrayList<DuerApDevice>) msg.obj;
                    listener.onDiscoveryComplete(list);
                    break;
                case MSG_DISCOVERY_FAIL:
                    DuerlinkApDiscoveryError error = (DuerlinkApDiscoveryError) msg.obj;
                    listener.onDiscoveryFail(error);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public DuerlinkApDiscoveryManager(Context context) {
        this.context = context;

        // 获取wifi管理器
        wifiManager = (WifiManager) this.context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        // Scanning needs Wi-Fi, so it is switched on here before any discovery can start.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        registerNetworkReceiver();
    }

    public void startDiscovery(IDuerlinkApDiscoveryListener listener) {
        if (listener == null) {
            return;
        }
        // The listener is replaced even while a scan is already running, so a second call
        // redirects callbacks to the new listener without restarting the scan.
        this.listener = listener;

        // scan
        if (wifiManager != null && !scanning) {
            Log.d(logTag, "Start scanning dueros devices");
            scanning = true;
            // stopDiscovery unregisters the receiver and nulls it, so a restart after a stop
            // registers a new one here.
            if (receiver == null) {
                registerNetworkReceiver();
            }
            // A fresh map per run means every access point is reported as new again after a
            // restart.
            devices = new HashMap<String, DuerApDevice>();
            // Reads the results the system already holds, so known networks are reported before
            // the first new scan finishes.
            updateScanResults();
            // This thread only triggers scans; results arrive through the receiver. It exits
            // within one five-second sleep after scanning turns false.
            new Thread(new Runnable() {
                public void run() {
                    while (scanning) {
                        wifiManager.startScan();
                        try {
                            Thread.sleep(SCAN_INTERVAL_MS);
                        } catch (Exception e) {
                        }
                    }
                }
            }).start();
        }
    }

    public void stopDiscovery() {
        scanning = false;
        unregisterNetworkReceiver();
        // devices is null only if discovery never started, and then no completion is sent.
        // Otherwise the listener gets a snapshot copy of the map values.
        if (devices != null) {
            notifyDiscoveryComplete(new ArrayList<DuerApDevice>(devices.values()));
        }
    }

    /**
     * 注册网络状态接收器
     */
    private void registerNetworkReceiver() {
        // 注册wifi状态过滤器
        IntentFilter filter = new IntentFilter();
        // These are the framework's scan-results and network-state broadcasts; onReceive acts only
        // on the scan-results one.
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        receiver = new NetworkStateBroadcastReceiver();
        context.registerReceiver(receiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        // Cleared in every case so the next startDiscovery knows it must register a new receiver.
        receiver = null;
    }

    /**
     * 更新扫描到的设备列表
     */
    private void updateScanResults() {
        if (devices == null) {
            return;
        }
        // Called on the main thread from the receiver, but on the caller's thread when
        // startDiscovery calls it directly.
        List<ScanResult> list = wifiManager.getScanResults();
        for (ScanResult result : list) {
            DuerApDevice device = new DuerApDevice();

            device.setSsid(result.SSID);
            device.setMac(result.BSSID);

            // 第一次发现的设备
            if (devices.get(device.getSsid()) == null) {
                // The check comes before the put below, so onDiscovery fires once per SSID per
                // run, while the stored entry still takes the latest BSSID.
                notifyDiscovery(device);
            }
            // 加入到设备列表中
            devices.put(device.getSsid(), device);
        }
    }

    /**
     * 发现设备回调
     *
     * @param device
     */
    public void notifyDiscovery(DuerApDevice device) {
        Message message = handler.obtainMessage(MSG_DISCOVERY);
        message.obj = device;
        message.sendToTarget();
    }

    public void notifyDiscoveryComplete(List<DuerApDevice> list) {
        Message message = handler.obtainMessage(MSG_DISCOVERY_COMPLETE);
        message.obj = list;
        message.sendToTarget();
    }

    public void notifyDiscoveryFail(DuerlinkApDiscoveryError error) {
        Message message = handler.obtainMessage(MSG_DISCOVERY_FAIL);
        message.obj = error;
        message.sendToTarget();
    }

    /**
     * 网络状态接收器
     */
    public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only scan-results broadcasts refresh the list; network state changes are received
            // but ignored.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                updateScanResults();
            }
        }
    }
}
