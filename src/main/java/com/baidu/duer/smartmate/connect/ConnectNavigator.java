/*
 * Static entry points that open each screen of the device connection and setup flow. Most build a
 * Bundle under shared string keys, with the device under "intent-key" and the network-config type
 * under "intent-config-net-type". They then hand a title and fragment class to BaseIntent's
 * showFragmentAct, so each fragment must read the same keys. Only startConnection can instead
 * route to a separate module through BridgeManager.
 */
package com.baidu.duer.smartmate.connect;

import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.connect.ui.ConnectingFragment;
import com.baidu.duer.smartmate.connect.ui.ConnectionFailFragment;
import com.baidu.duer.smartmate.connect.ui.ConnectionGuideFragment;
import com.baidu.duer.smartmate.connect.ui.DiscoveryFragment;
import com.baidu.duer.smartmate.connect.ui.MusicTagsFragment;
import com.baidu.duer.smartmate.connect.ui.PersonalSettingsFragment;
import com.baidu.duer.smartmate.connect.ui.ProductListFragment;
import com.baidu.duer.smartmate.connect.ui.RavenWifiConfigurationFragment;
import com.baidu.duer.smartmate.connect.ui.UnicastTagsFragment;
import com.baidu.duer.smartmate.connect.ui.UserGuideFragment;
import com.baidu.duer.smartmate.connect.ui.WifiConfigurationFragment;
import com.baidu.duer.smartmate.main.bean.DeviceBean;

public class ConnectNavigator extends BaseIntent {
    public static void showProductList(Context context) {
        String title = context.getResources().getString(R.string.product_list_title);
        // Uses the longer showFragmentAct overload with no arguments bundle.
        showFragmentAct(context, title, ProductListFragment.class, null, 0, -1, false);
    }

    public static void showConnectionGuide(Context context, DeviceBean deviceBean) {
        // The guide opens with ConfigNetType.NONE as its network-config type.
        startConnection(context, deviceBean, ConfigNetType.NONE);
    }

    public static void startConnection(Context context, DeviceBean deviceBean, ConfigNetType configNetType) {

        // 该产品交给独立模块处理配网引导
        if (deviceBean != null && deviceBean.getDuerfamilyProduct() != null && "YOUR_RAVENH_CLIENT_ID".equals(deviceBean.getDuerfamilyProduct().getClientId())) {
            ModuleBundler moduleBundler = new ModuleBundler();
            moduleBundler.setName("RavenH");
            moduleBundler.setIntentType(IntentType.activity);
            moduleBundler.setContext(context);
            moduleBundler.setAction("RavenHConnectionGuide");
            // The module gets empty extras; neither the device bean nor the config type is passed
            // to it.
            Bundle bundle = new Bundle();
            moduleBundler.setExtras(bundle);
            BridgeManager.getInstance().dispatchIntent(moduleBundler);
        } else {
            final Bundle args = new Bundle();
            args.putParcelable("intent-key", deviceBean);
            args.putSerializable("intent-config-net-type", configNetType);
            // The guide fragment opens with an empty title; a null deviceBean is stored as is
            // under "intent-key".
            showFragmentAct(context, "", ConnectionGuideFragment.class, args);
        }

    }

    public static void showDeviceChoice(Context context, DeviceBean deviceBean, ConfigNetType type) {
        final Bundle args = new Bundle();
        args.putParcelable("intent-key", deviceBean);
        args.putSerializable("intent-config-net-type", type);
        showFragmentAct(context, context.getResources().getString(R.string.device_choice_refer), DiscoveryFragment.class, args);
    }

    public static void showWifiConfiguration(Context context, DeviceBean bean, ConfigNetType type) {
        final Bundle args = new Bundle();
        args.putParcelable("intent-key", bean);
        args.putSerializable("intent-config-net-type", type);
        showFragmentAct(context, context.getResources().getString(R.string.wifi_configuration_title), WifiConfigurationFragment.class, args);
    }

    public static void showRavenWifiConfiguration(Context context, DeviceBean bean, ConfigNetType type) {
        final Bundle args = new Bundle();
        args.putParcelable("intent-key", bean);
        args.putSerializable("intent-config-net-type", type);
        showFragmentAct(context, context.getResources().getString(R.string.wifi_configuration_title), RavenWifiConfigurationFragment.class, args);
    }

    /**
     * The Wi-Fi SSID, password, auth-mode byte and identity travel in the bundle under their own
     * "key-" entries, next to the device and config type.
     */
    public static void showConnecting(Context context, DeviceBean bean, ConfigNetType type, String ssid, String pwd, byte wifiAuthMode, String identity) {
        final Bundle args = new Bundle();
        args.putParcelable("intent-key", bean);
        args.putSerializable("intent-config-net-type", type);
        args.putString("key-ssid", ssid);
        args.putString("key-pwd", pwd);
        args.putByte("key-wifi-auth-mode", wifiAuthMode);
        args.putString("key-identity", identity);
        showFragmentAct(context, context.getResources().getString(R.string.connecting_title), ConnectingFragment.class, args);
    }

    /**
     * The Bluetooth flag goes under "intent-flag" and the feature string under
     * "intent-feature-act", so the fail screen can tell which path failed.
     */
    public static void showConnectionFail(Context context, DeviceBean bean, ConfigNetType type, String feature, boolean isBluetooth) {
        final Bundle args = new Bundle();
        args.putParcelable("intent-key", bean);
        args.putBoolean("intent-flag", isBluetooth);
        args.putString("intent-feature-act", feature);
        args.putSerializable("intent-config-net-type", type);
        showFragmentAct(context, context.getResources().getString(R.string.connection_fail_title), ConnectionFailFragment.class, args);
    }

    public static void showPersonalSettings(Context context, DeviceBean bean) {
        final Bundle args = new Bundle();
        args.putParcelable("intent-key", bean);
        showFragmentAct(context, "", PersonalSettingsFragment.class, args);
    }

    /**
     * The default variant passes false, meaning the screen was not opened from the mine settings.
     */
    public static void showMusicTagsDefault(Context context, DeviceBean bean) {
        showMusicTags(context, bean, false);
    }

    /**
     * The origin flag is stored under "intent-from-mine-settings"; the title is left empty.
     */
    public static void showMusicTags(Context context, DeviceBean bean, boolean isFromMineSettings) {
        final Bundle args = new Bundle();
        args.putBoolean("intent-from-mine-settings", isFromMineSettings);
        args.putParcelable("intent-key", bean);
        showFragmentAct(context, "", MusicTagsFragment.class, args);
    }

    /**
     * Like the music tags default, this passes false for the settings origin.
     */
    public static void showUnicastTagsDefault(Context context, DeviceBean bean) {
        showUnicastTags(context, bean, false);
    }

    public static void showUnicastTags(Context context, DeviceBean bean, boolean isFromMineSettings) {
        final Bundle args = new Bundle();
        args.putBoolean("intent-from-mine-settings", isFromMineSettings);
        args.putParcelable("intent-key", bean);
        showFragmentAct(context, "", UnicastTagsFragment.class, args);
    }

    /**
     * Only the device bean is passed; no config type is set for this screen.
     */
    public static void showUserGuide(Context context, DeviceBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("intent-key", bean);
        showFragmentAct(context, "", UserGuideFragment.class, args);
    }
}
