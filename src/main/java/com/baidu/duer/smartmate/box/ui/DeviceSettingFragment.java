/*
 * Runs a device settings screen that reads the bound device record from the host activity's intent
 * and talks to the last connected device through its controller manager. Each onResume registers
 * observer fields on the controller manager and asks the device for protocol, device info, TTS and
 * TV link status, and the observers write the answers into settingsView. The protocol answer
 * decides whether the system update and TV link rows appear, and chains a system update status
 * request. onDestroy unregisters every observer and clears controllerManager, so later callbacks
 * that check it return early.
 */
package com.baidu.duer.smartmate.box.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.material.MaterialDecorBaseActivity;
import com.baidu.duer.smartmate.base.material.NestedScrollHost;
import com.baidu.duer.smartmate.base.material.ToolbarLayout;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.box.BoxIntent;
import com.baidu.duer.smartmate.box.mvp.VoiceBoxContract;
import com.baidu.duer.smartmate.box.mvp.VoiceBoxPresenterImpl;
import com.baidu.duer.smartmate.home.bean.AppInfo;
import com.baidu.duer.smartmate.home.device.DeviceApi;
import com.baidu.duer.smartmate.location.LocationHelper;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateState;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.TvLinkStatusObserver;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 系统设置host fragment
 * <p>
 * 包含显示/隐藏适配，设置数据更新等功能
 */
public class DeviceSettingFragment extends DecorBaseFragment implements VoiceBoxContract.VoiceBoxView {
    /**
     * Holder for the inflated layout; the observers write straight into its fields, such as
     * deviceNameText, tvNameText and tvLinked.
     */
    private DeviceSettingViewHolder settingsView;//设置视图
    private VoiceBoxContract.VoiceBoxPresenter presenter;//presenter
    /**
     * Created lazily on the server unbind path only; onDestroy cancels its pending task and drops
     * it.
     */
    private DeviceApi deviceUnbinder;
    /**
     * Set only when the user confirms the location dialog; onDestroy stops it if it was ever set.
     */
    private LocationHelper locationHelper;//获取地址信息

    /**
     * Filled in place by updateToneList, so the same list object is what ttsInfoObserver marks as
     * checked and what showVoiceToneSetting puts in the bundle.
     */
    private ArrayList<VoiceBoxTone> toneList = new ArrayList<VoiceBoxTone>();//音色列表
    /**
     * Last non-null TTS payload; while it is still null, updateToneList asks the device for TTS
     * info again.
     */
    private TTSInfoPayload ttsInfo;//当前音调

    /**
     * Name of the tone whose index matched the last TTS speaker; it stays null until both the tone
     * list and a TTS payload have arrived, and it is the value logged by onActivityResult.
     */
    private String currentTone;//当前音色

    /**
     * When no device was connected, this and controllerManager stay null and every status request
     * in this class becomes a no-op.
     */
    private DuerDevice duerDevice = null;
    private ControllerManager controllerManager = null;
    /**
     * Read from the intent extras under "intent-key"; it may be null, which unbindDevice and the
     * name fallback in onResume both check.
     */
    private DeviceBean deviceBean = null;

    /* load view */
    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller adds the returned view to the container.
        return inflater.inflate(R.layout.layout_device_setting, container, false);
    }

    /* init presenter and viewholder of fragment */
    @Override
    public void onContentViewCreated(View view) {
        // settingsView is assigned before presenter.start(), so view methods the presenter calls
        // can already reach the holder.
        presenter = new VoiceBoxPresenterImpl(getMActivity(), this);
        settingsView = new DeviceSettingViewHolder(view, this);
        presenter.start();
        deviceBean = (DeviceBean) getMActivity().getIntent().getExtras().getParcelable("intent-key");
        duerDevice = DuerApp.getInstance().getLastDevice();
        if (duerDevice != null) {
            controllerManager = duerDevice.getControllerManager();
        }
        // Hosts with a nested scroll view have it turned off, and a MaterialDecorBaseActivity host
        // has its title bar cast to ToolbarLayout with dragging disabled.
        if (getMActivity() instanceof NestedScrollHost) {
            ((NestedScrollHost) getMActivity()).setNestedScrollViewEnabled(false);
        }
        if (getMActivity() instanceof MaterialDecorBaseActivity) {
            ((ToolbarLayout) ((MaterialDecorBaseActivity) getMActivity()).getTitleBar()).setDragEnabled(false);
        }
    }

    /**
     * Builds the listener handed to LocationHelper: progress is shown when locating starts, and on
     * a fix the coordinates are sent to the device. The progress bar is dismissed as soon as the
     * send is issued, not when the device answers.
     */
    private LocationHelper.LocationCallback createLocationCallback() {
        return new LocationHelper.LocationCallback() {
            @Override
            public void onLocationStart() {
                showProgressBar();
            }

            @Override
            public void onLocationReceived(double longitude, double latitude, LocationMessage.GeoCoordinateSystem coordinateSystem) {
                ConsoleLog.info(DeviceSettingFragment.class, "onReceiveLocation:" + latitude + " " + longitude);
                // With no controller manager, either because no device was connected or because
                // onDestroy has run, nothing is sent.
                if (controllerManager == null) {
                    return;
                }
                // The observer is registered before setLocation so that the device's location
                // report reaches locationObserver.
                controllerManager.registerLocationObserver(locationObserver);
                controllerManager.setLocation(longitude, latitude, coordinateSystem, new SendMessageCallback() {
                    @Override
                    public void onSendResult(SendMessageStatus status, String message) {
                        // Only a failed send gives feedback here; the success toast comes later
                        // from locationObserver.
                        if (!SendMessageStatus.SUCCESS.equals(status)) {
                            ToastUtils.showWarningToast(getMActivity(), R.string.send_failure);
                        }
                    }
                });
                dismissProgressBar();
            }
        };
    }

    /**
     * 请求设备信息
     */
    private void requestDeviceInfo() {
        // Same register-then-request pattern as the other request methods: the answer arrives
        // asynchronously in deviceInfoObserver.
        if (controllerManager != null) {
            controllerManager.registerDeviceInfoObserver(deviceInfoObserver);
            controllerManager.getDeviceInfoStatus();
        }
    }

    /**
     * 请求tts
     */
    private void requestTtsInfo() {
        if (controllerManager != null) {
            controllerManager.registerTTSInfoObserver(ttsInfoObserver);
            controllerManager.getTTSInfoStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestProtocolStatus runs first and also hides the update badge, so the badge is worked
        // out again on every resume.
        requestProtocolStatus();
        requestDeviceInfo();
        requestTtsInfo();
        requestTvLinkStatus();

        // The name is fetched with a blocking call on a worker thread and then posted to the UI
        // thread. An empty name falls back to the product name in deviceBean, and if both are
        // missing the text keeps its previous value.
        if (duerDevice != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String deviceName = duerDevice.syncGetDeviceName(getMActivity());
                    getMActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(deviceName)) {
                                settingsView.deviceNameText.setText(deviceName);
                            } else if (deviceBean != null && deviceBean.getDuerfamilyProduct() != null) {
                                settingsView.deviceNameText.setText(deviceBean.getDuerfamilyProduct().getName());
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Hands each non-null device info payload to updateSsid; null payloads are ignored.
     */
    private DCSDataObserver<DeviceInfoPayLoad> deviceInfoObserver = new DCSDataObserver<DeviceInfoPayLoad>() {
        @Override
        public void onDataChanaged(String key, DeviceInfoPayLoad data) {
            if (data == null) {
                return;
            }
            settingsView.updateSsid(data);
        }
    };

    /**
     * Stores the payload and marks the tone whose index, written as a decimal string, equals the
     * speaker id. For example, with indices 0, 1 and 2 and speaker "1", entry 1 is checked and
     * becomes currentTone, while entries 0 and 2 are unchecked.
     */
    private DCSDataObserver<TTSInfoPayload> ttsInfoObserver = new DCSDataObserver<TTSInfoPayload>() {
        @Override
        public void onDataChanaged(String key, TTSInfoPayload data) {
            if (data == null) {
                return;
            }
            ttsInfo = data;
            // If the tone list has not arrived yet, only ttsInfo is kept; updateToneList then sees
            // currentTone empty and requests TTS info again, so the marking happens on that second
            // answer.
            if (!toneList.isEmpty()) {
                for (VoiceBoxTone tone : toneList) {
                    if (tone != null) {
                        // A speaker id such as "01" would not match index 1, because the
                        // comparison is on strings.
                        if (String.valueOf(tone.getIndex()).equals(data.getTtsSpeaker())) {
                            tone.setChecked(true);
                            currentTone = tone.getVoiceBoxTone();
                            settingsView.setVoiceTone(tone.getVoiceBoxTone());
                        } else {
                            tone.setChecked(false);
                        }
                    }
                }
            }
        }
    };


    /**
     * Only status changes drive the screen; the generic data callback is left empty.
     */
    private TvLinkStatusObserver tvLinkObserver = new TvLinkStatusObserver() {

        @Override
        public void onDataChanaged(String key, TvLinkStatusPayload data) {
        }

        @Override
        public void onStatusChanged(TvLinkStatusPayload payload) {
            // Any status other than "ONLINE" counts as unlinked and shows the no-connected-device
            // text.
            if ("ONLINE".equals(payload.getConnectedStatus())) {
                settingsView.tvLinked = true;
                // The app name for the connected client id is looked up asynchronously; on error
                // the TV name text keeps whatever it showed before.
                DuerSDK.getAppInfo(getMActivity(), payload.getConnectedClientId(), new IResponseWithParamCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        showAppName((AppInfo) object);
                    }

                    @Override
                    public void onError(long l, String s) {

                    }

                    private void showAppName(AppInfo appInfo) {
                        settingsView.tvNameText.setText(appInfo.getAppName());
                    }
                });
            } else {
                settingsView.tvLinked = false;
                settingsView.tvNameText.setText(getString(R.string.tv_link_no_connected_device));
            }
        }
    };


    /**
     * The payload lists the namespaces the device supports. This observer only ever makes rows
     * visible, and support for system update also chains a system update status request.
     */
    private DCSDataObserver<ProtocolMessage> protocolObserver = new DCSDataObserver<ProtocolMessage>() {
        @Override
        public void onDataChanaged(String key, ProtocolMessage data) {
            if (data == null || data.getNamespaces() == null) {
                return;
            }

            if (data.getNamespaces().contains("dlp.system_update")) {
                settingsView.setSystemUpdateVisible(true);
                if (controllerManager != null) {
                    controllerManager.registerSystemUpdateObserver(systemUpdateObserver);
                    controllerManager.systemUpdateGetStatus();
                }
            }

            if (data.getNamespaces().contains("dlp.extensions.tv_link")) {
                settingsView.setTvLinkVisible(true);
            }
        }
    };

    /**
     * Turns the state string into a SystemUpdateState with valueOf. A null or unknown state
     * throws, and the update is then dropped.
     */
    private DCSDataObserver<SystemUpdateStatusPayload> systemUpdateObserver = new DCSDataObserver<SystemUpdateStatusPayload>() {
        @Override
        public void onDataChanaged(String key, SystemUpdateStatusPayload data) {
            if (data == null) {
                return;
            }

            SystemUpdateState systemUpdateState = null;
            try {
                systemUpdateState = SystemUpdateState.valueOf(data.getState());
            } catch (Exception e) {
                return;
            }

            // Only UPDATABLE switches the badge on; requestProtocolStatus is what hides it again.
            if (systemUpdateState == SystemUpdateState.UPDATABLE) {
                settingsView.setSystemUpdateImageVisible(true);
            }
        }
    };

    @Override
    public void showDeviceNameSetting() {
        BoxIntent.showDeviceNameSettingFragment(getContext(), deviceBean);
    }

    @Override
    public void startLinkTv() {
        if (controllerManager != null) {
            // The connecting text set on success is replaced the next time tvLinkObserver reports
            // a status, since both of its branches set tvNameText.
            controllerManager.startLink(new SendMessageCallback() {
                @Override
                public void onSendResult(SendMessageStatus status, String message) {
                    // The handler is removed on its first result, making the callback one-shot.
                    // The "connecting" text and the toast are shown only when the send succeeded.
                    if (controllerManager == null) {
                        return;
                    }
                    controllerManager.removeSendMessageHandler(this);
                    if (!SendMessageStatus.SUCCESS.equals(status)) {
                        ToastUtils.showWarningToast(getMActivity(), R.string.send_failure);
                        return;
                    }
                    settingsView.tvNameText.setText(getString(R.string.tv_link_connecting));
                    ToastUtils.showSuccessToast(getMActivity(), getString(R.string.tv_link_start_link_toast));
                }
            });
        }
    }

    @Override
    public void startUnlinkTv() {
        // Asks for confirmation first: the positive button sends the unlink request, and the
        // negative button only dismisses the dialog.
        final AlertDialog dialog = new DialogBuilder().createBuilder(getMActivity()).create();
        dialog.setMessage(getMActivity().getResources().getString(R.string.tv_link_start_unlink_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (controllerManager != null) {
                            // Unlike the link callback, this one stays registered and does not
                            // check controllerManager again.
                            controllerManager.startUnlink(new SendMessageCallback() {
                                @Override
                                public void onSendResult(SendMessageStatus status, String message) {
                                    if (!SendMessageStatus.SUCCESS.equals(status)) {
                                        ToastUtils.showWarningToast(getMActivity(), R.string.send_failure);
                                        return;
                                    }
                                    // On success the same connecting text as for linking is shown
                                    // until tvLinkObserver reports the new status.
                                    settingsView.tvNameText.setText(getString(R.string.tv_link_connecting));
                                }
                            });
                        }
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 显示音色
     */
    @Override
    public void showVoiceToneSetting(String tone) {
        // The tone list travels to the settings screen under "tone-list", and a stats event is
        // recorded each time the screen is opened.
        Bundle bundle = new Bundle();
        if (toneList != null) {
            bundle.putSerializable("tone-list", toneList);
        }
        BoxIntent.openSettings(getContext(), bundle);
        String eventTip = DuerApp.getInstance().getText("Device_Config_0");
        StatServiceProxy.event(getMActivity(), "Device_Config_0", eventTip, 1);
    }


    /*unbind device*/
    @Override
    public void unbindDevice() {
        // Chooses the unbind path from deviceFrom. Any value other than "DCS", compared
        // case-insensitively, goes to the server API with the device id, while "DCS" or a null
        // deviceFrom revokes the device's authorization through duerDevice. Both paths, on
        // success, set result 10000, finish the activity and broadcast DEVICE_LIST_CHANGED_ACTION.
        if (deviceBean == null) {
            return;
        }
        // For example, "dcs" upper-cases to "DCS" and takes the authorization path, while "wifi"
        // takes the server path.
        if (deviceBean.getDeviceFrom() != null && !"DCS".equals(deviceBean.getDeviceFrom().toUpperCase())) {
            String deviceId = deviceBean.getDeviceId();
            if (deviceId == null) {
                ToastUtils.showWarningToast(getMActivity(), R.string.device_param_error);
                return;
            }

            if (deviceUnbinder == null) {
                deviceUnbinder = new DeviceApi();
            }

            // doBefore and doAfter bracket the request with the progress bar, so success and error
            // only need to handle the outcome.
            deviceUnbinder.unbind(getMActivity(), deviceId, new ResultCallbackAdapter() {
                @Override
                public void doBefore(int code) {
                    showProgressBar();
                }

                @Override
                public void doSuccess(int code, boolean result, Object data) {
                    getMActivity().setResult(10000);
                    getMActivity().finish();
                    Intent intent = new Intent();
                    intent.setAction("DEVICE_LIST_CHANGED_ACTION");
                    getMActivity().sendBroadcast(intent);
                }

                @Override
                public void doError(int code, int statusCode, String info) {
                    ToastUtils.showWarningToast(getMActivity(), info);
                }

                @Override
                public void doAfter(int code) {
                    dismissProgressBar();
                }
            });
        } else {
            if (duerDevice == null || TextUtils.isEmpty(duerDevice.getClientId())) {
                ToastUtils.showWarningToast(getMActivity(), R.string.device_param_error);
                return;
            }
            showProgressBar();
            duerDevice.unoauth(new IResponseCallback() {
                @Override
                public void onSuccess() {
                    dismissProgressBar();
                    getMActivity().setResult(10000);
                    getMActivity().finish();
                    Intent intent = new Intent();
                    intent.setAction("DEVICE_LIST_CHANGED_ACTION");
                    getMActivity().sendBroadcast(intent);
                }

                @Override
                public void onError(long l, String s) {
                    dismissProgressBar();
                    ToastUtils.showWarningToast(getMActivity(), s);
                }
            });
        }


        // The stats event is recorded once a request has been issued on either path; the early
        // returns for a missing id or device skip it.
        String eventTip = DuerApp.getInstance().getText("Device_Config_1");
        StatServiceProxy.event(getMActivity(), "Device_Config_1", eventTip, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode. RESULT_OK with data logs a tone event that carries currentTone.
        // Result 10000 for request code 10000 is passed up and closes this screen as well,
        // matching the code the unbind paths use.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data == null) {
                    return;
                }
                String clickedTone = currentTone;
                Map<String, String> params = new HashMap<String, String>();
                params.put("tone", clickedTone);
                String eventTip = DuerApp.getInstance().getText("Device_Tone_0");
                StatServiceProxy.event(getMActivity(), "Device_Tone_0", eventTip, 1, params);
                break;
            case 10000:
                if (requestCode == 10000) {
                    getMActivity().setResult(10000);
                    getMActivity().finish();
                }
                break;
            default:
        }
    }

    @Override
    public void updateToneList(List<VoiceBoxTone> tones) {
        if (tones == null) {
            return;
        }
        // The list is replaced in place rather than reassigned, because ttsInfoObserver and the
        // tone settings bundle use this same object.
        toneList.clear();
        toneList.addAll(tones);
        // A fresh TTS request is what applies the checked mark to a list that arrived after the
        // TTS payload.
        if (ttsInfo == null || TextUtils.isEmpty(currentTone)) {
            requestTtsInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown stops location, cancels the unbind task and destroys the presenter, then
        // unregisters all six observers before clearing the manager.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        if (deviceUnbinder != null) {
            deviceUnbinder.cancelTask(getMActivity());
        }
        deviceUnbinder = null;
        if (presenter != null) {
            presenter.destroy();
        }

        if (controllerManager != null) {
            controllerManager.unregisterDeviceInfoObserver(deviceInfoObserver);
            controllerManager.unregisterLocationObserver(locationObserver);
            controllerManager.unregisterProtocolObserver(protocolObserver);
            controllerManager.unregisterSystemUpdateObserver(systemUpdateObserver);
            controllerManager.unregisterTvLinkObserver(tvLinkObserver);
            controllerManager.unregisterTTSInfoObserver(ttsInfoObserver);
        }

        // Cleared so that location and link callbacks arriving after destruction take their
        // null-check returns.
        controllerManager = null;
        super.onDestroy();
    }

    private void requestProtocolStatus() {
        // The badge is reset before asking, so it reappears only if the new status is UPDATABLE.
        settingsView.setSystemUpdateImageVisible(false);
        if (controllerManager != null) {
            controllerManager.registerProtocolObserver(protocolObserver);
            controllerManager.getProtocolStatus();
        }
    }

    private void requestTvLinkStatus() {
        if (controllerManager != null) {
            controllerManager.registerTvLinkObserver(tvLinkObserver);
            controllerManager.tvLinkGetStatus();
        }
    }

    @Override
    public void showSystemUpdateSetting() {
        BoxIntent.showSystemUpdateFragment(getMActivity(), deviceBean);
    }

    /**
     * Receives the device's location report: it shows a success toast and logs the coordinates.
     */
    DCSDataObserver<LocationMessage> locationObserver = new DCSDataObserver<LocationMessage>() {
        @Override
        public void onDataChanaged(String key, LocationMessage data) {
            if (data == null) {
                return;
            }
            ToastUtils.showSuccessToast(getMActivity(), "音箱位置已更新");

            double lng = data.getLongitude();
            double lat = data.getLatitude();
            ConsoleLog.info(DeviceSettingFragment.class, lng + "---" + lat);
        }
    };

    /**
     * On confirm, the shared LocationHelper instance gets a new callback and starts locating;
     * keeping it in locationHelper lets onDestroy stop it.
     */
    private void showLocationDialog() {
        final AlertDialog dialog = new DialogBuilder().createBuilder(getMActivity()).create();
        dialog.setMessage(getResources().getString(R.string.verify_position_refer));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
                        .getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        locationHelper = LocationHelper.getInstance(getMActivity());
                        locationHelper.setListener(createLocationCallback());
                        locationHelper.startLocation(true);
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
                        .getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void showDeviceLocation() {
        showLocationDialog();
    }

    @Override
    public void showAboutDevice() {
        BoxIntent.showAboutDeviceFragment(getMActivity(), deviceBean);
    }

    @Override
    public void showBotDebug() {
        BoxIntent.showBotDebugFragment(getMActivity(), deviceBean);
    }

    /**
     * The contract's loading and error hooks do nothing here; the unbind and location flows use
     * showProgressBar and dismissProgressBar instead.
     */
    @Override
    public void showFailedError(int errorMessage) {

    }

    @Override
    public void showPreLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
