/*
 * Call order is init, then start with a callback, then stop or uninit. init registers this enum
 * and ControllerManager's listener with DiscoveryManager and adds the services the type bits
 * select. Each of the four listener events then builds a fresh DeviceInfo2 map and passes it to
 * the weakly held callback. start sets that callback and uninit clears it.
 */
package com.baidu.roocore.discovery;

import android.content.Context;

import com.baidu.roocore.imp.ControllerManager;
import com.baidu.roocore.utils.ContextHolder;
import com.baidu.roocore.utils.LogUtil2;
import com.baidu.roocore.utils.NetworkUtil;
import com.baidu.roocore.utils.Reporter;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.RooDLNAService;
import com.connectsdk.service.command.ServiceCommandError;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs device discovery and passes the current device list to a callback on every change.
 */
public enum DiscoveryHelper implements DiscoveryManagerListener {
    instance;
    private static final String TAG = "DiscoveryHelper";

    /**
     * Bit flags for init's type argument that can be ORed together: 0x03 registers both services
     * and 0 registers neither.
     */
    public static final int TYPE_PRIVATE = 0x01;
    public static final int TYPE_DLNA = 0x02;

    /**
     * Held weakly, so the caller must keep its own strong reference, or updates stop once the
     * callback is collected. It stays null until start runs.
     */
    private WeakReference<Callback2> callback;

    @Override
    public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
        // The field is assigned only in start, so start has to run before the first discovery
        // event reaches this method.
        Callback2 callback = this.callback.get();
        LogUtil2.info(TAG, "onAdded");
        if (callback != null) {
            // Each entry of the ConnectableDevice map is copied under the same key into a new
            // ConcurrentHashMap of DeviceInfo2, so every event gives the callback its own
            // snapshot.
            Map<String, ConnectableDevice> mapInst = DiscoveryManager.b().h();
            ConcurrentHashMap<String, DeviceInfo2> map = new ConcurrentHashMap<>();
            for (String key : mapInst.keySet()) {
                map.put(key, new DeviceInfo2(mapInst.get(key)));
            }
            callback.onDevicesChanged(map);
            device.b();
        }
    }

    @Override
    public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
        Callback2 callback = this.callback.get();
        LogUtil2.info(TAG, "onUpdated");
        if (callback != null) {
            Map<String, ConnectableDevice> mapInst = DiscoveryManager.b().h();
            ConcurrentHashMap<String, DeviceInfo2> map = new ConcurrentHashMap<>();
            for (String key : mapInst.keySet()) {
                map.put(key, new DeviceInfo2(mapInst.get(key)));
            }
            callback.onDevicesChanged(map);
        }
    }

    @Override
    public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
        Callback2 callback = this.callback.get();
        LogUtil2.info(TAG, "onRemoved");
        if (callback != null) {
            Map<String, ConnectableDevice> mapInst = DiscoveryManager.b().h();
            ConcurrentHashMap<String, DeviceInfo2> map = new ConcurrentHashMap<>();
            for (String key : mapInst.keySet()) {
                map.put(key, new DeviceInfo2(mapInst.get(key)));
            }
            callback.onDevicesChanged(map);
        }
    }

    /**
     * The error is not passed on; the callback just receives the current device snapshot, as for
     * the other events.
     */
    @Override
    public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
        Callback2 callback = this.callback.get();
        LogUtil2.info(TAG, "onFailed");
        if (callback != null) {
            Map<String, ConnectableDevice> mapInst = DiscoveryManager.b().h();
            ConcurrentHashMap<String, DeviceInfo2> map = new ConcurrentHashMap<>();
            for (String key : mapInst.keySet()) {
                map.put(key, new DeviceInfo2(mapInst.get(key)));
            }
            callback.onDevicesChanged(map);
        }
    }

    /**
     * Both listeners are registered before any service is added. For example, type TYPE_DLNA
     * (0x02) skips RooDLNAService and adds only DLNAService.
     */
    public void init(Context appContext, int type) {
        ContextHolder.init(appContext);
        NetworkUtil.init(appContext);
        Reporter.getInstance().init(appContext, false);
        DiscoveryManager.a(appContext.getApplicationContext());
        DiscoveryManager.b().a(this);
        DiscoveryManager.b().a(ControllerManager.instance.getListener());
        if ((type & TYPE_PRIVATE) != 0) {
            DiscoveryManager.b().a(RooDLNAService.class, SSDPDiscoveryProvider.class);
        }
        if ((type & TYPE_DLNA) != 0) {
            DiscoveryManager.b().a(DLNAService.class, SSDPDiscoveryProvider.class);
        }
    }

    public void uninit() {
        // clear() empties the weak reference, so later events skip the callback. The null check
        // covers uninit when start was never called.
        if (callback != null) {
            callback.clear();
        }
        DiscoveryManager.b().b(this);
        // Removes the same DiscoveryAdapter that init registered.
        DiscoveryManagerListener adapter = ControllerManager.instance.getListener();
        if (adapter != null) {
            DiscoveryManager.b().b(adapter);
        }
        DiscoveryManager.b().f();
        DiscoveryManager.a();
    }

    public void start(Callback2 callback) {
        Reporter.getInstance().reportNetworkType();
        // Each call replaces the earlier callback, so only the latest one is notified.
        this.callback = new WeakReference<>(callback);
        DiscoveryManager.b().e();
    }

    public void stop() {
        DiscoveryManager.b().f();
    }

    /**
     * Returns the ConnectableDevice map itself, not a DeviceInfo2 copy; ControllerManager reports
     * its size.
     */
    public Map<String, ConnectableDevice> getMap() {
        return DiscoveryManager.b().h();
    }

    public interface Callback2 {
        public void onDevicesChanged(Map<String, DeviceInfo2> map);
    }
}
