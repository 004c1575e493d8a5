/*
 * Scans for Bluetooth LE devices that advertise one fixed service UUID and reports them to a
 * listener on the main thread. startDiscovery checks the API level and adapter state, resets the
 * name-keyed map, starts an LE scan with leScanCallback and schedules stopScanTask. The scan
 * therefore ends by itself after sixty seconds unless stopDiscovery runs first. The callback
 * records each named device the first time its name is seen and posts a discovery message.
 * stopDiscovery cancels the timeout, stops the scan and posts a completion list rebuilt from the
 * map.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DuerlinkBleDiscoveryManager {

    private static String logTag = "BleDiscoveryManager";
    private static final int SCAN_TIMEOUT_MS = 60 * 1000;
    private static final int MSG_DISCOVERY = 1;                 // 消息
    private static final int MSG_DISCOVERY_COMPLETE = 2;        // 蓝牙设备扫描完成消息
    /**
     * Passed as the filter to startLeScan, so only advertisements carrying this service UUID reach
     * leScanCallback.
     */
    private static String serviceUuid = "00001111-0000-1000-8000-00805f9b34fb";  // 广播UUID

    private Context context = null;
    private IDuerlinkBleDiscoveryListener listener = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Keyed by advertised name, so different devices with the same name collapse into the first
     * one seen. Replaced by a new map on every startDiscovery.
     */
    private Map<String, BluetoothDevice> devices = null;

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices with no name are ignored, and a name already in the map is skipped, so each
            // name triggers at most one onDiscovery per run.
            if (device.getName() == null || devices.get(device.getName()) != null) {
                return;
            }

            devices.put(device.getName(), device);
            DuerBleDevice bledevice = new DuerBleDevice();
            bledevice.setBleDeviceName(device.getName());
            bledevice.setMac(device.getAddress());
            bledevice.setBluetoothDevice(device);

            notifyDiscovery(bledevice);
        }
    };

    /**
     * There is no failure message here; startDiscovery reports failure through its return value
     * instead.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (listener == null) {
                return false;
            }

            switch (msg.what) {
                case MSG_DISCOVERY:
                    DuerBleDevice device = (DuerBleDevice) msg.obj;
                    listener.onDiscovery(device);
                    break;
                case MSG_DISCOVERY_COMPLETE:
                    List<DuerBleDevice> list = (ArrayList<DuerBleDevice>) msg.obj;
                    listener.onDiscoveryComplete(list);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Runs on the main thread when the timeout expires and uses the normal stop path, so a
     * timed-out scan still ends in onDiscoveryComplete.
     */
    private Runnable stopScanTask = new Runnable() {
        public void run() {
            stopDiscovery();
        }
    };

    public DuerlinkBleDiscoveryManager(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;

        // 检查蓝牙硬件
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }
    }

    /**
     * 开始蓝牙扫描过程
     *
     * @return
     */
    public boolean startDiscovery(IDuerlinkBleDiscoveryListener listener) {
        if (listener == null) {
            return false;
        }
        // 检查平台所需功能
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // startLeScan needs API 18 (JELLY_BEAN_MR2), so older platforms fail at once.
            return false;
        }

        // The map is reset before the adapter checks, so a call that then fails still discards the
        // previous run's devices.
        devices = new HashMap<String, BluetoothDevice>();
        this.listener = listener;

        // 获取蓝牙适配器
        if (bluetoothAdapter == null) {
            // The adapter is fetched and checked only while it is uncached. Later calls skip the
            // enabled check and rely on startLeScan's return value.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return false;
            }

            if (!bluetoothAdapter.isEnabled()) {
                return false;
            }
        }

        // 按服务UUID开始扫描
        UUID[] SSUUID = {UUID.fromString(serviceUuid)};
        if (bluetoothAdapter.startLeScan(SSUUID, leScanCallback)) {
            Log.d(logTag, "Ble scan started");
            // stopDiscovery removes this pending task, so the timeout only fires for a scan that
            // is still running.
            handler.postDelayed(stopScanTask, SCAN_TIMEOUT_MS);
            return true;
        } else {
            Log.d(logTag, "Ble scan failed");
            return false;
        }

    }

    /**
     * 停止蓝牙扫描过程
     */
    public void stopDiscovery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        handler.removeCallbacks(stopScanTask);

        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }

        // On API 18 and above a completion list is sent, empty if nothing was found. Each entry is
        // a new DuerBleDevice built from the stored BluetoothDevice.
        List<DuerBleDevice> list = new ArrayList<DuerBleDevice>();
        if (devices != null && !devices.isEmpty()) {
            for (Map.Entry<String, BluetoothDevice> entry : devices.entrySet()) {
                BluetoothDevice device = entry.getValue();

                DuerBleDevice bleDevice = new DuerBleDevice();
                bleDevice.setBleDeviceName(device.getName());
                bleDevice.setMac(device.getAddress());
                bleDevice.setBluetoothDevice(device);

                list.add(bleDevice);
            }
        }
        notifyDiscoveryComplete(list);
    }

    /**
     * 发现设备回调
     */
    public void notifyDiscovery(DuerBleDevice device) {
        Message message = handler.obtainMessage(MSG_DISCOVERY);
        message.obj = device;
        message.sendToTarget();
    }

    public void notifyDiscoveryComplete(List<DuerBleDevice> list) {
        Message message = handler.obtainMessage(MSG_DISCOVERY_COMPLETE);
        message.obj = list;
        message.sendToTarget();
    }
}
