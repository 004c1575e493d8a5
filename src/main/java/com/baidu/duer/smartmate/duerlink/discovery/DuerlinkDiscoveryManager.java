/*
 * Gives callers one entry point for three kinds of discovery: Wi-Fi access points, Bluetooth LE
 * and local-network devices. Each underlying manager is created lazily by the first start call,
 * using the application context, and is kept for later starts and stops. A stop call made before
 * any start does nothing.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public class DuerlinkDiscoveryManager {

    private Context mContext = null;
    private DuerlinkApDiscoveryManager mApManager = null;
    private DuerlinkBleDiscoveryManager mBleManager = null;
    private DuerlinkLanDiscoveryManager mLanManager = null;

    public DuerlinkDiscoveryManager(Context context) {
        // Keeping the application context means the long-lived managers do not hold on to an
        // activity or other short-lived context.
        mContext = context.getApplicationContext();
    }

    /**
     * 开始扫描AP设备
     */
    public void startApDiscovery(IDuerlinkApDiscoveryListener listener) {
        if (mApManager == null) {
            mApManager = new DuerlinkApDiscoveryManager(mContext);
        }
        mApManager.startDiscovery(listener);
    }

    /**
     * 终止扫描AP设备
     */
    public void stopApDiscovery() {
        if (mApManager != null) {
            mApManager.stopDiscovery();
        }
    }

    /**
     * 开始扫描蓝牙设备
     */
    public void startBleDiscovery(IDuerlinkBleDiscoveryListener listener) {
        if (mBleManager == null) {
            mBleManager = new DuerlinkBleDiscoveryManager(mContext);
        }
        // The BLE manager's boolean result is not passed on, so callers only hear about results
        // through the listener.
        mBleManager.startDiscovery(listener);
    }

    /**
     * 停止扫描蓝牙设备
     */
    public void stopBleDiscovery() {
        if (mBleManager != null) {
            mBleManager.stopDiscovery();
        }
    }

    /**
     * 开始扫描局域网设备
     *
     * @param callback
     */
    public void startLanDiscovery(DiscoveryCallback callback) {
        if (mLanManager == null) {
            mLanManager = new DuerlinkLanDiscoveryManager(mContext);
        }
        // Uses the LAN manager's default timeout of 120 seconds.
        mLanManager.startDiscovery(callback);
    }

    /**
     * 开始扫描局域网设备
     *
     * @param timeOut  设备扫描时间
     * @param mode  扫描模式
     * @param callback
     */
    public void startLanDiscovery(int timeOut, DuerlinkLanDiscoveryMode mode, DiscoveryCallback callback) {
        if (mLanManager == null) {
            mLanManager = new DuerlinkLanDiscoveryManager(mContext);
        }
        // The mode stays set in the LAN manager, so a later startLanDiscovery call without a mode
        // reuses it.
        mLanManager.setDiscoveryMode(mode);
        mLanManager.startDiscoveryWithTimeout(timeOut, callback);
    }

    /**
     * 开始扫描局域网设备
     *
     * @param timeOut  设备扫描时间
     * @param callback
     */
    public void startLanDiscovery(int timeOut, DiscoveryCallback callback) {
        if (mLanManager == null) {
            mLanManager = new DuerlinkLanDiscoveryManager(mContext);
        }
        mLanManager.startDiscoveryWithTimeout(timeOut, callback);
    }

    /**
     * 停止扫描局域网设备
     */
    public void stopLanDiscovery() {
        if (mLanManager != null) {
            mLanManager.stopDiscovery();
        }
    }
}
