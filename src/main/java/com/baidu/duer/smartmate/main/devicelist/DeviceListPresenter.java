/*
 * Loads the user's bound devices on a worker thread and drops incomplete or unlisted products. It
 * then fills the device list on the main thread, connects valid devices and publishes DeviceItem
 * rows to the view. A Handler on the main looper receives the started, success and failed messages
 * from the worker. connectDevices registers one shared connection listener on each device, and
 * each connect, failure or disconnect rebuilds the rows through updateDeviceList. That rebuild may
 * also register authentication observers tracked in authObservers. cancelLoading undoes these
 * registrations and runs before every reload and on destroy.
 */
package com.baidu.duer.smartmate.main.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.net.result.ResultHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.home.device.DeviceApi;
import com.baidu.duer.smartmate.main.api.DeviceListRequest;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.main.bean.DeviceListBean;
import com.baidu.duer.smartmate.main.ui.DeviceListFragment;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceListPresenter implements DeviceListContract.DeviceListActions {
    // 超时毫秒数
    private static final int REQUEST_TIMEOUT_MS = 10 * 1000;
    /**
     * 加载开始.
     */
    private static final int MSG_LOADING_STARTED = 0;

    /**
     * 加载成功.
     */
    private static final int MSG_LOAD_SUCCESS = 1;

    /**
     * 加载失败.
     */
    private static final int MSG_LOAD_FAILED = 2;

    private Activity activity;
    private DeviceListContract.DeviceListView view;

    // 设备列表
    private List<DeviceBean> devices;

    // 加载线程
    private volatile Thread loadThread;

    /**
     * Set by cancelLoading and read by the worker after its blocking request returns.
     */
    private volatile boolean cancelled;

    /**
     * Created lazily by the worker and kept here so cancelLoading can cancel its in-flight task.
     */
    private volatile DeviceListRequest listRequest = null;

    private DeviceApi deviceService;

    // 当前注册的验码监听
    private final Map<DuerDevice, AuthenticationObserver> authObservers = new HashMap<>();

    public DeviceListPresenter(@NonNull Activity activity, @NonNull DeviceListContract.DeviceListView view) {
        this.activity = activity;
        this.view = view;
        this.devices = new ArrayList<>();
        this.loadThread = null;
        this.cancelled = false;
    }

    @Override
    public void loadDevices() {
        // Must run before devices.clear(), since cancelLoading unregisters the listener from the
        // devices still in the list; clearing first would leave those registrations behind.
        cancelLoading();
        // cancelLoading just set the flag to true, so it is reset for the new load.
        cancelled = false;
        handler.sendEmptyMessage(MSG_LOADING_STARTED);
        devices.clear();
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the volatile field once into a local, so a concurrent cancelLoading
                // nulling it cannot leave this thread with null.
                DeviceListRequest request = listRequest;
                if (request == null) {
                    request = new DeviceListRequest();
                    listRequest = request;
                }
                ResultHolder<EntryResponse<DeviceListBean>> resultHolder = request.getDeviceList(activity);
                // Checked after the blocking call. If loadDevices ran twice, the first thread sees
                // that loadThread is no longer itself and returns without posting anything.
                if (cancelled || loadThread != Thread.currentThread()) {
                    return;
                }
                // A null holder, data or target all report failure.
                if (resultHolder == null || resultHolder.getData() == null || resultHolder.getData().getTarget() == null) {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    return;
                }
                DeviceListBean deviceList = resultHolder.getData().getTarget();
                if (deviceList == null || deviceList.getList() == null) {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    return;
                }
                // An empty list reports success with no object, which the handler turns into
                // onLoadingCompleted(null).
                if (deviceList.getList().isEmpty()) {
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    return;
                }
                if (cancelled || loadThread != Thread.currentThread()) {
                    return;
                }
                if (deviceList != null) {
                    Iterator<DeviceBean> iterator = deviceList.getList().iterator();
                    while (iterator.hasNext()) {
                        DeviceBean device = iterator.next();
                        // 获取的设备数据中，任意一个关键字段缺失，则认为是无效产品
                        if (device.getDuerfamilyProduct() == null ||
                                TextUtils.isEmpty(device.getDuerfamilyProduct().getType()) ||
                                device.getDuerfamilyProductId() == 0 ||
                                TextUtils.isEmpty(device.getClientId())) {
                            iterator.remove();
                        } else if (!device.getDuerfamilyProduct().isShow() && !DebugConfig2.isDebug()) {
                            // 如果产品没有上架
                            iterator.remove();
                        }
                    }
                }
                // If filtering removed every device, the handler receives an empty list and
                // completes with null.
                Message msg = handler.obtainMessage(MSG_LOAD_SUCCESS);
                msg.obj = deviceList;
                handler.sendMessage(msg);
            }
        });
        loadThread.start();
    }

    @Override
    public void cancelLoading() {
        cancelled = true;
        if (loadThread != null) {
            // Interrupting and nulling the field makes the running worker's identity check fail.
            loadThread.interrupt();
            loadThread = null;
        }
        if (listRequest != null) {
            listRequest.cancelTask(activity);
            listRequest = null;
        }
        // Devices are looked up by cuid and client id, matching how connectDevices registered the
        // listener.
        if (devices != null) {
            for (DeviceBean device : devices) {
                DuerDevice duerDevice = DuerSDK.getDuerDevice(device.getCuid(), device.getClientId());
                if (duerDevice != null) {
                    duerDevice.unregisterConnectionListener(connectionListener);
                }
            }
        }
        for (Map.Entry<DuerDevice, AuthenticationObserver> entry : authObservers.entrySet()) {
            entry.getKey().getControllerManager().unregisterAuthenticationObserver(entry.getValue());
        }
        authObservers.clear();
    }

    @Override
    public void connectDevices() {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        boolean allConfirmed = true;
        for (DeviceBean device : devices) {
            DuerDevice duerDevice = DuerSDK.getDuerDevice(device.getCuid(), device.getClientId());
            if (duerDevice != null) {
                // The listener is registered even on devices already connected, so later
                // disconnects also refresh the rows.
                duerDevice.registerConnectionListener(connectionListener);
                // Only valid devices that are not yet connected get a connect call; results arrive
                // through connectionListener.
                if (!duerDevice.isConnected() && device.isValidStatus()) { // 未连接，并且状态有效
                    allConfirmed = false; // 有连接还未确认的设备
                    duerDevice.connect(activity);
                }
            }
        }
        // Rows are published right away from the current state; connection callbacks rebuild them
        // again later.
        updateDeviceList();
        if (allConfirmed) {
            return;
        }
    }

    @Override
    public void selectDevice(int pos) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        // pos must be a valid index into devices, or get throws IndexOutOfBoundsException.
        DeviceBean device = devices.get(pos);
        if (device == null) {
            return;
        }
        // 选择某设备作为目标设备
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("intent-client-id", device.getClientId());
            intent.putExtra("intent-device-id", device.getCuid());
            // Hands the chosen device's client id and cuid back to the calling activity as extras,
            // then finishes it.
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.finish();
        }
    }

    @Override
    public void unbindDevice(DeviceBean device) {
        if (device == null) {
            return;
        }
        // A non-null origin other than "DCS" (case-insensitive) is unbound through DeviceApi by
        // device id. A null origin or "dcs" takes the SDK unoauth path below.
        if (device.getDeviceFrom() != null && !"DCS".equals(device.getDeviceFrom().toUpperCase())) {
            String deviceId = device.getDeviceId();
            if (deviceId == null) {
                ToastUtils.showWarningToast(activity, R.string.device_param_error);
                return;
            }
            if (deviceService == null) {
                deviceService = new DeviceApi();
            }
            // Progress is shown in doBefore and hidden in doAfter, so success and error only
            // handle the outcome.
            deviceService.unbind(activity, deviceId, new ResultCallbackAdapter() {
                @Override
                public void doBefore(int requestId) {
                    view.showProgressBar();
                }

                @Override
                public void doSuccess(int requestId, boolean fromCache, Object result) {
                    view.refreshData();
                }

                @Override
                public void doError(int requestId, int errorCode, String errorMessage) {
                    view.showErrorToast(errorMessage);
                }

                @Override
                public void doAfter(int requestId) {
                    view.dismissProgressBar();
                }
            });
        } else {
            // DCS设备解绑
            if (TextUtils.isEmpty(device.getClientId())) {
                ToastUtils.showWarningToast(activity, R.string.device_param_error);
                return;
            }
            // Progress is shown before the lookup, so the missing-device return and both callbacks
            // must each dismiss it.
            view.showProgressBar();
            DuerDevice duerDevice = DuerSDK.getDuerDevice(device.getCuid(), device.getClientId());
            if (duerDevice == null) {
                view.dismissProgressBar();
                ToastUtils.showWarningToast(activity, R.string.device_param_error);
                return;
            }
            duerDevice.unoauth(new IResponseCallback() {

                @Override
                public void onSuccess() {
                    view.dismissProgressBar();
                    view.refreshData();
                }

                @Override
                public void onError(long errorCode, String errorMessage) {
                    view.dismissProgressBar();
                    view.showErrorToast(errorMessage);
                }
            });

        }
    }

    // 更新设备状态
    private void updateDeviceList() {
        if (devices == null) {
            view.onLoadingCompleted(null);
            return;
        }
        List<DeviceListFragment.DeviceItem> deviceItems = new ArrayList<>();
        for (DeviceBean device : devices) {
            DeviceListFragment.DeviceItem deviceItem = new DeviceListFragment.DeviceItem();
            // getDuerfamilyProduct is non-null here because the worker dropped devices without
            // one.
            if (device.getDuerfamilyProduct().getPicDataObj() != null) {
                deviceItem.setImageUrl(device.getDuerfamilyProduct().getPicDataObj().getPhysicalMap());
            }
            deviceItem.setName(device.getName());
            deviceItem.setClientId(device.getClientId());
            deviceItem.setDeviceId(device.getCuid());
            deviceItems.add(deviceItem);
            DuerDevice duerDevice = DuerSDK.getDuerDevice(device.getCuid(), device.getClientId());
            if (duerDevice != null) {
                // Devices with an invalid status are shown offline and disconnected if still
                // connected. Devices not connected keep the item's default online value.
                if (!device.isValidStatus()) {
                    deviceItem.setOnline(false);
                    if (duerDevice.isConnected()) {
                        duerDevice.disconnect();
                    }
                } else {
                    if (duerDevice.isConnected()) {
                        // Connected but not yet verified devices get a fresh auth observer and a
                        // verifyUser call; the observer sets the online flag later.
                        if (duerDevice.getControllerManager().isVerifySucc()) {
                            deviceItem.setOnline(true);
                        } else {
                            // 监听是否验码成功
                            AuthenticationObserver oldObserver = authObservers.remove(duerDevice);
                            if (oldObserver != null) {
                                duerDevice.getControllerManager().unregisterAuthenticationObserver(oldObserver);
                            }
                            AuthenticationObserver observer = createAuthObserver(duerDevice, deviceItem);
                            authObservers.put(duerDevice, observer);
                            duerDevice.getControllerManager().registerAuthenticationObserver(observer);
                            // 通知DUER框架进行验码
                            duerDevice.verifyUser();
                        }
                    }
                }
            }
        }
        view.onLoadingCompleted(deviceItems);
    }

    // 创建AuthenticationObserver，监听是否验码成功
    private AuthenticationObserver createAuthObserver(final DuerDevice duerDevice, final DeviceListFragment.DeviceItem item) {
        // One-shot: the observer unregisters itself on its first callback, while its map entry
        // stays until replaced or cleared. A null message leaves the item unchanged.
        return new AuthenticationObserver() {
            @Override
            public void onDataChanaged(String action, Object obj) {
                handleVerification(action, (AuthenticationMessage) obj);
            }

            @Override
            public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {

            }

            public void handleVerification(String action, AuthenticationMessage message) {
                duerDevice.getControllerManager().unregisterAuthenticationObserver(this);

                if (message == null) {
                    return;
                }
                if (message.isVerifySucc()) {
                    duerDevice.setVerifySucc();
                    item.setOnline(true);
                } else {
                    duerDevice.disconnect();
                    item.setOnline(false);
                }
                // The item is the same object given to the view in onLoadingCompleted, so a
                // data-changed notice is enough to redraw it.
                view.notifyAdapterDataChanged();
            }
        };
    }

    /**
     * Bound to the main looper so every view call from the worker's messages runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING_STARTED:
                    view.onLoadingStarted();
                    break;
                case MSG_LOAD_SUCCESS:
                    // A null object comes from the empty-list case; both the null and the empty
                    // cases complete with null.
                    if (msg.obj != null) {
                        DeviceListBean deviceList = (DeviceListBean) msg.obj;
                        if (deviceList == null || deviceList.getList() == null || deviceList.
                                getList().isEmpty()) {
                            view.onLoadingCompleted(null);
                        }
                        else {
                            // devices is replaced only here on the main thread, and connectDevices
                            // then registers listeners and publishes rows.
                            devices.clear();
                            devices.addAll(deviceList.getList());
                            connectDevices();
                        }
                    }
                    else {
                        view.onLoadingCompleted(null);
                    }
                    break;
                case MSG_LOAD_FAILED:
                    view.onLoadingFailed();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * One listener is shared by all devices, so any device's connect, failure or disconnect
     * rebuilds the whole row list; local connections are ignored.
     */
    private IConnectionListener connectionListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            updateDeviceList();
        }

        @Override
        public void onLocalConnected() {

        }

        @Override
        public void onConnectionFailed() {
            updateDeviceList();
        }

        @Override
        public void onDisconnected() {
            updateDeviceList();
        }
    };

    @Override
    public void onDestroy() {
        // Cancels the worker and in-flight request and removes every connection and auth
        // registration.
        cancelLoading();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
