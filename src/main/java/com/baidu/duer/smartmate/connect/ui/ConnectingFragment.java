/*
 * Runs the device network-configuration and pairing screen: it reads the target device, Wi-Fi
 * credentials and configuration type from the activity intent, then starts a DuerlinkConfigManager
 * run or, for the NONE type, goes straight to pairing. Progress from the config listener updates a
 * two-step ConnectingViewHolder, and a successful config run hands the reported device to
 * startPairing, whose OauthCallback ends the flow. Every ending goes through finishConnecting
 * (success, personal settings) or finishWithResult (failure screen), and both first cancel the
 * shared timeoutTask. The same handler and timeoutTask are torn down in onDestroy, which is why
 * the finish methods check the handler for null.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.connect.bean.OauthType;
import com.baidu.duer.smartmate.connect.pair.PairManager;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigManager;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigState;
import com.baidu.duer.smartmate.duerlink.config.IDuerlinkConfigListener;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

/**
 * 接收连接信息
 */
public class ConnectingFragment extends DecorBaseFragment {

    /**
     * Intent extra keys read in onActivityCreated; the identity and password go to the config
     * manager together with the SSID and auth mode.
     */
    public static final String KEY_IDENTITY = "key-identity";
    public static final String KEY_PWD = "key-pwd";

    /**
     * ssid名称
     */
    public static final String KEY_SSID = "key-ssid";

    /**
     * WiFi加密算法类型
     */
    public static final String KEY_WIFI_AUTH_MODE = "key-wifi-auth-mode";

    /**
     * 超时时间（毫秒）
     */
    private static final int TIMEOUT_MS = 360 * 1000;


    private ConnectingViewHolder viewHolder = null;
    /**
     * Device from the launching intent; filled with the client and device ids reported by a
     * successful config run, then passed on to the next screen.
     */
    private DeviceBean device = null;
    /**
     * Device being paired; set in startPairing and read by OauthCallback to save, verify or
     * unauthorize it.
     */
    private DuerDevice duerDevice = null;
    private DuerlinkConfigManager configManager = null;
    private PairManager oauthManager = null;
    /**
     * Chooses which config path onActivityCreated starts and which retry buttons the failure
     * screen offers.
     */
    private ConfigNetType netType = ConfigNetType.NONE;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_connecting, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        StatusBarUtils.clearDarkStatusBarIcon(getMActivity());
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        // Without a title bar the method returns before the view holder is built and before the
        // timeout is posted.
        if (titleBarView == null) {
            return;
        }
        titleBarView.setVisibility(View.GONE);

        this.viewHolder = new ConnectingViewHolder(getMActivity());
        this.viewHolder.setHeaderBackground(R.drawable.wifi_config);
        this.viewHolder.setTitleText(R.string.connecting_title);
        this.viewHolder.setSubtitleTextRes(R.string.connecting_hint_started);
        this.viewHolder.showProgress();
        device = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        // A product without picture data leaves the logo unchanged; only a missing device or
        // product falls back to the chat avatar.
        if (device != null && device.getDuerfamilyProduct() != null) {
            if (device.getDuerfamilyProduct().getPicDataObj() != null) {
                ImageHelper.getInstance().displayImage(viewHolder.logoView,
                        device.getDuerfamilyProduct().getPicDataObj().getPhysicalMap());
            }
        } else {
            viewHolder.logoView.setImageResource(R.drawable.du_chat_avatar);
        }
        // When the timeout fires, the failure screen opens with an empty hint.
        handler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        device = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        // If the extra is absent the type is null, no branch below matches, and the screen stays
        // until the timeout fires.
        netType = (ConfigNetType) getMActivity().getIntent().getExtras().getSerializable("intent-config-net-type");
        String ssid = getMActivity().getIntent().getExtras().getString(KEY_SSID);
        String pwd = getMActivity().getIntent().getExtras().getString(KEY_PWD);
        byte wifiAuthMode = getMActivity().getIntent().getExtras().getByte(KEY_WIFI_AUTH_MODE);
        String identify = getMActivity().getIntent().getExtras().getString(KEY_IDENTITY);

        configManager = new DuerlinkConfigManager(getMActivity());
        // The three config branches differ only in how the config run starts; each resets both
        // steps to NORMAL and highlights step 0.
        if (ConfigNetType.BLE_PERIPHERAL == netType) {//具备屏幕交互ble配网
            configManager.startConfig(device.getDuerBleDevice(), ssid, pwd, createConfigListener());
            viewHolder.setItemStatus(0, ConnectingViewHolder.ReferItemStatus.NORMAL);
            viewHolder.setItemStatus(1, ConnectingViewHolder.ReferItemStatus.NORMAL);
            viewHolder.setCurrentStep(0);
        } else if (ConfigNetType.AP == netType) {//ap配网
            configManager.startConfig(device.getDuerApDevice(), ssid, pwd, createConfigListener());
            viewHolder.setItemStatus(0, ConnectingViewHolder.ReferItemStatus.NORMAL);
            viewHolder.setItemStatus(1, ConnectingViewHolder.ReferItemStatus.NORMAL);
            viewHolder.setCurrentStep(0);
        } else if (ConfigNetType.BLE_CENTRAL == netType) {//手机为central，设备端为peripheral的ble配网
            configManager.startConfigBleCentral(ssid, pwd, wifiAuthMode, identify, 16777226, 55555, createConfigListener());
            viewHolder.setItemStatus(0, ConnectingViewHolder.ReferItemStatus.NORMAL);
            viewHolder.setItemStatus(1, ConnectingViewHolder.ReferItemStatus.NORMAL);
            viewHolder.setCurrentStep(0);

        } else if (ConfigNetType.NONE == netType) {//无屏幕设备只需配对
            // Devices of type NONE skip Wi-Fi config; if the SDK has no device for this cuid and
            // client id, nothing starts and only the timeout ends the screen.
            DuerDevice device = DuerSDK.getDuerDevice(this.device.getCuid(), this.device.getClientId());
            if (device != null) {
                //无屏幕设备不需要配网，直接进行配对
                startPairing(device);
            }
        }
    }

    /**
     * Picks the OAuth flow from the product's config auth type: exactly "privilege" selects
     * PRIVILEGE_OAUTH, any other value selects AUTHORIZATION_CODE.
     */
    private void startPairing(DuerDevice device) {
        this.duerDevice = device;
        OauthType oauthType;
        if ("privilege".equals(this.device.getDuerfamilyProduct().getConfigAuthType().getType())) {
            oauthType = OauthType.PRIVILEGE_OAUTH;
        } else {
            oauthType = OauthType.AUTHORIZATION_CODE;
        }
        oauthManager = new PairManager();
        oauthManager.startPair(getMActivity(), oauthType, duerDevice, new OauthCallback());
    }

    /**
     * Creates a fresh listener for each config run; its callbacks either drive the step list or
     * end the screen.
     */
    private com.baidu.duer.smartmate.duerlink.config.IDuerlinkConfigListener createConfigListener() {
        return new IDuerlinkConfigListener() {
            @Override
            public void onSuccess(final DuerDevice result) {//连接成功，V3及以上协议才继续配对
                // Devices below protocol version 3 are not paired; e.g. version 2 opens the
                // failure screen with the upgrade hint and the result flag set to true.
                if (result.getAppProtocolVersion() < 3) {
                    finishWithResult(true, getString(R.string.device_upgrade_refer));
                } else {
                    // The ids are copied onto the intent device so the settings or failure screen
                    // receives the configured device.
                    device.setClientId(result.getClientId());
                    device.setCuid(result.getDeviceId());
                    // Both branches pair with the reported device; the BLE central branch first
                    // overwrites its client id.
                    if (netType == ConfigNetType.BLE_CENTRAL) {
                        result.setClientId("YOUR_CLIENT_ID");
                        startPairing(result);
                    } else {
                        startPairing(result);
                    }
                }
            }

            @Override
            public void onFail(final DuerlinkError error) {
                Log.d("ConnectingFragment", "DuerlinkError::::" + error);
                // Errors not listed below keep this generic config-failure text, e.g. an unlisted
                // error shows connecting_hint_config_fail while BT_NOT_ENABLED shows
                // bt_not_enabled.
                int reason = R.string.connecting_hint_config_fail;
                switch (error) {
                    case WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED: {
                        reason = R.string.wifi_config_protocol_version_not_supported;
                        break;
                    }

                    case WIFI_CONFIG_AP_CONNECT_FAIL: {
                        reason = R.string.wifi_config_ap_connect_fail;
                        break;
                    }

                    case WIFI_CONFIG_AP_CONNECT_SOCKET_FAIL: {
                        reason = R.string.wifi_config_ap_connect_socket_fail;
                        break;
                    }

                    case WIFI_CONFIG_AP_SOCKET_EXCEPTION: {
                        reason = R.string.wifi_config_ap_socket_exception;
                        break;
                    }

                    case WIFI_CONFIG_BLE_CONNECT_GATT_FAIL: {
                        reason = R.string.wifi_config_ble_connect_gatt_fail;
                        break;
                    }

                    case WIFI_CONFIG_BLE_ENABLE_NOTIFICATION_FAIL: {
                        reason = R.string.wifi_config_ble_enable_notification_fail;
                        break;
                    }

                    case WIFI_CONFIG_BLE_START_GATT_SERVER_FAIL: {
                        reason = R.string.wifi_config_ble_start_gatt_server_fail;
                        break;
                    }

                    case WIFI_CONFIG_UNEXPECTED_REQUEST: {
                        reason = R.string.wifi_config_unexpected_request;
                        break;
                    }

                    case WIFI_CONFIG_UNEXPECTED_RESPONSE: {
                        reason = R.string.wifi_config_unexpected_response;
                        break;
                    }

                    case WIFI_CONNECT_AP_FAIL: {
                        reason = R.string.wifi_connect_ap_fail;
                        break;
                    }

                    case LAN_DISCOVERY_WIFI_NOT_ACTIVE: {
                        reason = R.string.lan_discovery_wifi_not_active;
                        break;
                    }

                    case LAN_DISCOVERY_TARGET_DEVICE_NOT_FOUND: {
                        reason = R.string.lan_discovery_target_device_not_found;
                        break;
                    }

                    case LAN_DISCOVERY_SOCKET_EXCEPTION: {
                        reason = R.string.lan_discovery_socket_exception;
                        break;
                    }

                    case WIFI_NOT_ENABLED: {
                        reason = R.string.wifi_not_enabled;
                        break;
                    }

                    case BT_NOT_ENABLED: {
                        reason = R.string.bt_not_enabled;
                        break;
                    }

                    case LOCATION_NOT_ENABLED: {
                        reason = R.string.location_setting_not_enabled;
                        break;
                    }

                    case NO_ACCESS_COARSE_LOCATION_PERMISSION: {
                        reason = R.string.no_access_coarse_location_permission;
                        break;
                    }

                    case NO_WRITE_SETTINGS_PERMISSION: {
                        reason = R.string.no_write_settings_permission;
                        break;
                    }

                    default:
                        break;
                }

                // The subtitle is updated before navigating, so the text is visible if the
                // activity is already destroyed and no navigation happens.
                viewHolder.setSubtitleTextRes(reason);
                finishWithHint(getString(reason));
            }

            @Override
            public void onStateChanged(final DuerlinkConfigState state) {
                switch (state) {
                    // Only WIFI_CONFIGURED advances the step list: step 0 is marked successful and
                    // the highlight moves to step 1; the other states change only the subtitle.
                    case WIFI_CONFIGURED: {
                        viewHolder.setSubtitleTextRes(R.string.connecting_hint_wifi_configured);
                        viewHolder.setItemStatus(0, ConnectingViewHolder.ReferItemStatus.SUCCESS);
                        viewHolder.setCurrentStep(1);
                        break;
                    }

                    case CONNECTED_TO_TARGET_AP: {
                        viewHolder.setSubtitleTextRes(R.string.connecting_hint_lan_discovery_started);
                        break;
                    }

                    case FOUND_TARGET_DEVICE: {
                        viewHolder.setSubtitleTextRes(R.string.connecting_hint_target_device_discovered);
                        break;
                    }

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Success path: cancels the timeout first so it cannot open the failure screen afterwards,
     * then opens personal settings and closes this activity.
     */
    private void finishConnecting() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (!getMActivity().isDestroyed()) {
            ConnectNavigator.showPersonalSettings(getMActivity(), device);
            getMActivity().finish();
        }
    }

    private void finishWithHint(final String reason) {
        finishWithResult(false, reason);
    }

    /**
     * Failure path; the result flag is forwarded to the failure screen, where true makes it show
     * the message in a dialog. Navigation is skipped once the activity is destroyed.
     */
    private void finishWithResult(final boolean result, final String reason) {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (!getMActivity().isDestroyed()) {
            ConnectNavigator.showConnectionFail(getMActivity(), device, netType, reason,result);
            getMActivity().finish();
        }
    }

    /**
     * Created with the fragment, so timeoutTask runs on the thread that constructed it; onDestroy
     * sets it to null.
     */
    private Handler handler = new Handler();

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finishWithHint("");
        }
    };

    /**
     * Stops the config run and any pairing in progress and cancels the timeout, so no callback
     * navigates after teardown.
     */
    @Override
    public void onDestroy() {
        if (viewHolder != null) {
            viewHolder.hideProgress();
        }

        if (configManager != null) {
            configManager.stopConfig();
        }

        if (oauthManager != null) {
            this.oauthManager.cancel();
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        handler = null;
        timeoutTask = null;
        super.onDestroy();
    }

    private class OauthCallback implements IResponseCallback {

        @Override
        public void onSuccess() {
            // Stores this device as the last one configured, marks it verified and leaves for
            // personal settings.
            ConsoleLog.info(DuerlinkConfigManager.class, "config account success");
            // 最近一次发配网信息的设备
            DuerApp.getInstance().saveLastDevice(duerDevice.getClientId(), duerDevice.getDeviceId());
            duerDevice.setVerifySucc();
            finishConnecting();
        }

        @Override
        public void onError(long code, String message) {

            // The message is parsed as a DuerlinkError constant name; any other text makes valueOf
            // throw and error stays null, which ends with the unknown reason.
            DuerlinkError error = null;

            try {
                error = DuerlinkError.valueOf(message);
            } catch (Exception ex) {
                // ignore
            }

            ConsoleLog.info(DuerlinkConfigManager.class, "config account fail");
            // These two errors end the screen at once, without unauthorizing the device.
            if (DuerlinkError.UNSUPPORT_AUTH_TYPE.equals(error)) {
                // 预先定义的各种错误
                finishWithHint(getString(R.string.unknown_oauth_type));
                return;
            }

            if (DuerlinkError.OAUTH_FAIL.equals(error)) {
                // 预先定义的各种错误
                finishWithHint(getString(R.string.oauth_request_network_error));
                return;
            }

            // 解除配对失败设备的授权
            if (duerDevice != null) {
                // All other errors unauthorize the device before reporting; the outcome of that
                // call is only logged and does not delay the failure screen.
                duerDevice.unoauth(new IResponseCallback() {
                    @Override
                    public void onSuccess() {
                        ConsoleLog.info(DuerlinkConfigManager.class, "removeDevice ");
                    }

                    @Override
                    public void onError(long errorCode, String msg) {
                        ConsoleLog.info(DuerlinkConfigManager.class, "removeDevice  error");
                    }
                });

            }

            // Maps the remaining errors to texts; e.g. the message "DLP_CONNECT_FAIL" shows
            // dlp_connect_fail, while a null error shows the unknown text.
            int reason = R.string.unknown;

            if (DuerlinkError.APPLICATION_PROTOCOL_VERSION_NOT_SUPPORTED.equals(error)) { // 预先定义的各种错误
                reason = R.string.application_protocol_version_not_supported;
            } else if (DuerlinkError.DLP_CONNECT_FAIL.equals(error)) {// 预先定义的各种错误
                reason = R.string.dlp_connect_fail;
            } else if (DuerlinkError.DLP_PASSPORT_PAIR_FAIL.equals(error)) {// 预先定义的各种错误
                reason = R.string.dlp_passport_pair_fail;
            } else if (DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.equals(error)) {// 预先定义的各种错误
                reason = R.string.dlp_passport_pair_timeout;
            }

            finishWithHint(getString(reason));
        }
    }

}
