/*
 * Device calls pass a new result through noDevice and cloud calls through noServer, and every
 * argument is ignored. The state they share is the device map, which the two removal methods lock,
 * the listener list, and a probe thread that contacts nothing. Login data reaches storage through
 * onLogin.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;
import cn.com.broadlink.networkapi.NetworkAPI;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.data.controller.DualTask;
import cn.com.broadlink.sdk.data.controller.PeriodTask;
import cn.com.broadlink.sdk.data.controller.TimedTask;
import cn.com.broadlink.sdk.interfaces.controller.DeviceCallback;
import cn.com.broadlink.sdk.interfaces.controller.DeviceListener;
import cn.com.broadlink.sdk.interfaces.controller.DeviceStatusCallback;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.param.controller.ControlParams;
import cn.com.broadlink.sdk.param.controller.DeviceConfigParam;
import cn.com.broadlink.sdk.result.BLControllerDNAControlResult;
import cn.com.broadlink.sdk.result.controller.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the BroadLink SDK's LAN controller. No BroadLink device is on this machine: the probe
 * finds none, so every device call answers -3103 (cannot find device) and every cloud call -3006.
 */
class Controller implements LoginListener {
    /**
     * onLogin uses this without a null check, so a login before it is set throws
     * NullPointerException inside the try and is silently dropped.
     */
    LocalStorage storage;
    int localTimeout = 3000;
    int remoteTimeout = 5000;
    int sendCount = 1;
    int queryCount = 1;
    int configTimeout = 75;
    int netMode;
    String license;
    NetworkAPI network;
    DeviceStateManager stateManager;
    volatile boolean running;
    ProbeThread probeThread;
    final List<DeviceListener> listeners = new CopyOnWriteArrayList<DeviceListener>();
    DeviceCallback deviceCallback;
    DeviceStatusCallback deviceStatusCallback;
    final Map<String, BLDNADevice> devices = new HashMap<String, BLDNADevice>();
    final Map<String, String> profileCache = new HashMap<String, String>();
    final Map<String, List<List<String>>> subdevCache = new HashMap<String, List<List<String>>>();

    /** Sends a probe every 3 s while running; no device answers here, so listeners hear of none. */
    final class ProbeThread extends Thread {
        ProbeThread() {
            // As a daemon it does not keep the process alive after the other threads end.
            setDaemon(true);
        }

        @Override
        public void run() {
            // The loop only sleeps. stopProbe clears running and interrupts, so a sleeping thread
            // returns at once instead of after its 3 s sleep.
            while (running) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static <T extends BLBaseResult> T noDevice(T result) {
        result.setStatus(-3103);
        result.setMsg("cannot find device");
        return result;
    }

    static <T extends BLBaseResult> T noServer(T result) {
        result.setStatus(-3006);
        result.setMsg("Server has no return data");
        return result;
    }

    /**
     * Pairs params[i] with vals[i], so both lists always end with the same length. A missing or
     * short vals array gives an empty value list for that param. For example, params ["pwr"] with
     * no vals gives params ["pwr"] and vals [[]].
     */
    static BLStdData parseStdData(JSONObject data) {
        BLStdData std = new BLStdData();
        JSONArray params = data.optJSONArray("params");
        JSONArray vals = data.optJSONArray("vals");
        for (int i = 0; params != null && i < params.length(); i++) {
            std.getParams().add(params.optString(i));
            ArrayList<BLStdData.Value> list = new ArrayList<BLStdData.Value>();
            JSONArray row = vals == null ? null : vals.optJSONArray(i);
            for (int j = 0; row != null && j < row.length(); j++) {
                BLStdData.Value v = new BLStdData.Value();
                v.setVal(row.optJSONObject(j).opt("val"));
                v.setIdx(row.optJSONObject(j).optInt("idx"));
                list.add(v);
            }
            std.getVals().add(list);
        }
        return std;
    }

    /**
     * Builds the reverse of parseStdData's layout, adding "act"; any JSON error gives null instead
     * of throwing.
     */
    static String encodeStdParam(BLStdControlParam param) {
        try {
            JSONObject json = new JSONObject().put("act", param.getAct()).put("params", new JSONArray(param.getParams()));
            JSONArray vals = new JSONArray();
            for (List<BLStdData.Value> row : param.getVals()) {
                JSONArray r = new JSONArray();
                for (BLStdData.Value v : row) {
                    r.put(new JSONObject().put("val", v.getVal()).put("idx", v.getIdx()));
                }
                vals.put(r);
            }
            return json.put("vals", vals).toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onLogin(BLLoginResult result) {
        try {
            storage.setAccountInfo(new JSONObject().put("uid", result.getUserId())
                    .put("lid", result.getLoginSession()).toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns "{}" until storage is set.
     */
    String getAccountInfo() {
        return storage == null ? "{}" : storage.getAccountInfo();
    }

    /**
     * Only the local timeout changes, and remoteTimeout stays 5000.
     */
    void setTimeout(int timeout) {
        localTimeout = timeout;
    }

    /**
     * A new thread starts only when none is alive; otherwise setting running keeps the existing
     * one looping.
     */
    void startProbe() {
        running = true;
        if (probeThread == null || !probeThread.isAlive()) {
            probeThread = new ProbeThread();
            probeThread.start();
        }
    }

    void stopProbe() {
        running = false;
        if (probeThread != null) {
            probeThread.interrupt();
        }
    }

    BLBaseResult getState() {
        return new BLBaseResult();
    }

    /**
     * Devices are keyed by did, and null entries in the list are skipped.
     */
    void removeDevices(ArrayList<BLDNADevice> list) {
        synchronized (devices) {
            for (BLDNADevice d : list) {
                if (d != null) {
                    devices.remove(d.getDid());
                }
            }
        }
    }

    /**
     * Ids that are not in the map are ignored.
     */
    void removeDeviceIds(ArrayList<String> ids) {
        synchronized (devices) {
            devices.keySet().removeAll(ids);
        }
    }

    BLProfileStringResult getProfile(String pid, String fdid) {
        return noDevice(new BLProfileStringResult());
    }

    BLProfileStringResult setProfile(String profile, String fdid) {
        return noDevice(new BLProfileStringResult());
    }

    BLDeviceConfigResult deviceConfig(DeviceConfigParam param, int timeout) {
        return noDevice(new BLDeviceConfigResult());
    }

    BLPairResult pair(BLDNADevice device, ControlParams params) {
        return noDevice(new BLPairResult());
    }

    BLControllerDNAControlResult dnaControl(String did, String sdid, String data, String cmd, ControlParams params) {
        return noDevice(new BLControllerDNAControlResult());
    }

    /**
     * Returns data unchanged.
     */
    String prepareControl(String did, String data, int kind, String cmd, String sdid, ControlParams params) {
        return data;
    }

    /**
     * Sends the prepared text in place of data, with sdid null, so the pair always ends in
     * noDevice.
     */
    BLControllerDNAControlResult executeControl(String prepared, String did, String data, String cmd, ControlParams params) {
        return dnaControl(did, null, prepared, cmd, params);
    }

    /**
     * Returns null rather than any reply text.
     */
    String dnaControlRaw(String operation, String url, String header, String body, ControlParams params) {
        return null;
    }

    /**
     * Answers noServer even though the call names a device.
     */
    BLBaseBodyResult rawRequest(String did, String url, String header, String body, String ipAddr) {
        return noServer(new BLBaseBodyResult());
    }

    BLBindDeviceResult bindDevices(ArrayList<BLDNADevice> list) {
        return noServer(new BLBindDeviceResult());
    }

    BLBindDeviceResult unbindDevices(ArrayList<BLDNADevice> list) {
        return noServer(new BLBindDeviceResult());
    }

    BLAPConfigResult apConfig(String ssid, String password, int authType, ControlParams params) {
        return noDevice(new BLAPConfigResult());
    }

    BLGetAPListResult getApList(int timeout) {
        return noDevice(new BLGetAPListResult());
    }

    BLStdControlResult stdControl(String did, String sdid, BLStdControlParam param, ControlParams params) {
        return noDevice(new BLStdControlResult());
    }

    BLPassthroughResult passthrough(String did, String sdid, byte[] data, ControlParams params) {
        return noDevice(new BLPassthroughResult());
    }

    BLUpdateDeviceResult updateDevice(String version, String type, boolean whitelist, ControlParams params) {
        return noDevice(new BLUpdateDeviceResult());
    }

    BLFirmwareVersionResult queryFirmwareVersion(String did, ControlParams params) {
        return noDevice(new BLFirmwareVersionResult());
    }

    BLFirmwareVersionResult queryFirmwareVersionWithType(String did, String type, ControlParams params) {
        return noDevice(new BLFirmwareVersionResult());
    }

    BLBaseResult resetDevice(String did, String sdid, ControlParams params) {
        return noDevice(new BLBaseResult());
    }

    BLDeviceTimeResult queryDeviceTime(String did, ControlParams params) {
        return noDevice(new BLDeviceTimeResult());
    }

    BLQueryTaskResult queryTask(String did, String taskId, ControlParams params) {
        return noDevice(new BLQueryTaskResult());
    }

    BLQueryTaskResult startTask(String did, String name, int inter, boolean always, PeriodTask task,
                                BLStdData trigger, ControlParams params) {
        return noDevice(new BLQueryTaskResult());
    }

    BLQueryTaskResult startTimedTask(String did, String name, boolean always, TimedTask task,
                                     BLStdData trigger, ControlParams params) {
        return noDevice(new BLQueryTaskResult());
    }

    BLQueryTaskResult startDualTask(String did, String name, int inter, boolean always, DualTask task,
                                    BLStdData on, BLStdData off, ControlParams params) {
        return noDevice(new BLQueryTaskResult());
    }

    BLQueryTaskResult queryTaskRange(String did, String name, int start, int max, ControlParams params) {
        return noDevice(new BLQueryTaskResult());
    }

    BLTaskDataResult queryTaskData(String did, String name, int start, int max, ControlParams params) {
        return noDevice(new BLTaskDataResult());
    }

    BLQueryResoureVersionResult queryUiVersion(List<String> pids) {
        return noServer(new BLQueryResoureVersionResult());
    }

    BLQueryResoureVersionResult queryScriptVersion(List<String> pids) {
        return noServer(new BLQueryResoureVersionResult());
    }

    BLDownloadUIResult downloadUi(String pid) {
        return noServer(new BLDownloadUIResult());
    }

    BLDownloadScriptResult downloadScript(String pid) {
        return noServer(new BLDownloadScriptResult());
    }

    BLSubdevResult querySubdev(String did, String sdid) {
        return noDevice(new BLSubdevResult());
    }

    BLSubDevListResult querySubdevList(String did, String pid, int start, int range) {
        return noDevice(new BLSubDevListResult());
    }

    BLSubDevListResult querySubdevListRange(String did, int start, int range) {
        return noDevice(new BLSubDevListResult());
    }

    BLSubdevResult addSubdev(String did, BLDNADevice sub) {
        return noDevice(new BLSubdevResult());
    }

    BLSubdevResult addSubdevWithInfo(String did, String websign, String devid, BLDNADevice sub) {
        return noDevice(new BLSubdevResult());
    }

    BLSubDevAddResult querySubdevAddResult(String did, String groupId) {
        return noDevice(new BLSubDevAddResult());
    }

    BLSubdevResult removeSubdev(String did, String sdid) {
        return noDevice(new BLSubdevResult());
    }

    BLSubdevResult setSubdevState(String did, String method, String groupId, boolean power, short value) {
        return noDevice(new BLSubdevResult());
    }
}
