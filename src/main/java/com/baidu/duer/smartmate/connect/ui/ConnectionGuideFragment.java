/*
 * Shows a connection guide (a GIF with title text taken from the product's readme, or built-in
 * defaults) and, when the submit button is tapped, runs a chain of checks before opening a network
 * configuration screen. The chain goes through location permission, write-settings permission on
 * Android 6.0 only, location services, Wi-Fi and, if a BLE type is supported, Bluetooth. Each step
 * either calls the next one directly or is resumed from onActivityResult or a Wi-Fi broadcast
 * receiver. The shared supportedNetTypes list is built in onStart, narrowed by an optional intent
 * override and pruned before launch. GifDataDownloader loads the readme GIF through the image
 * loader's disk cache on a background thread.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.IStatusListener;
import com.baidu.duer.libcore.bridge.InterfaceProxy;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.module.a.Permissions;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.libcore.view.gif.GifImageView;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.duer.libcore.module.image.ImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection Guide Fragment.
 *
 */
public class ConnectionGuideFragment extends DecorBaseFragment {

    /**
     * 界面.
     */
    private GuideView guideView = null;

    /**
     * 蓝牙开启请求.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;

    /**
     * 定位设置请求.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 2;

    /**
     * 定位权限请求.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 3;

    /**
     * 修改系统设置权限请求.
     */
    private static final int REQUEST_WRITE_SETTINGS = 4;

    /**
     * Wi-Fi 状态广播.
     */
    private BroadcastReceiver wifiStateReceiver = null;

    /**
     * 设备.
     */
    private DeviceBean deviceBean = null;

    /**
     * 设备配网类型.
     */
    private ProductBean.ConfigNetworkTypeBean configNetworkType = null;

    /**
     * 待支持的类型.
     */
    private List<ConfigNetType> supportedNetTypes = new ArrayList<>();

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the host attaches it, after which
        // onContentViewCreated can look up views through the activity.
        return inflater.inflate(R.layout.layout_conn_guide, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView != null) {
            titleBarView.setLeftViewVisibile(View.VISIBLE);
        }
        // GuideView finds its views through the activity, so it is built here, once the layout
        // exists; onStart and onStop both rely on guideView having been created first.
        guideView = new GuideView(getMActivity());
        guideView.setHeaderBackground(R.color.vpi_white);
        guideView.setTitleText(R.string.connection_guide_title_default);
        guideView.setTitleColor(Color.BLACK);
        guideView.setSubtitleColor(R.color._999999);
        // Starts the GIF animation; onStop stops it, and a downloaded GIF restarts it.
        guideView.showProgress();
        // The submit button is the only entry into the permission, location, Wi-Fi and Bluetooth
        // chain.
        guideView.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectedPrompt();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start, so the type list below is rebuilt each time; the launching
        // intent must carry extras with a DeviceBean under "intent-key", or this line throws.
        deviceBean = getMActivity().getIntent().getExtras().getParcelable
                ("intent-key");
        ProductBean productBean = deviceBean.getDuerfamilyProduct();
        if (productBean != null) {
            configNetworkType = productBean.getConfigNetworkTypeObj();
        }
        // Cleared first because onStart runs again after returning from settings screens; without
        // this, types would be added twice.
        supportedNetTypes.clear();
        // Each non-null sub-config adds one type: ble adds BLE_PERIPHERAL, wifi adds AP,
        // bleCentral adds BLE_CENTRAL. A product with no config leaves the list empty, which later
        // leads to the NONE choice.
        if (configNetworkType!= null) {
            if (configNetworkType.getBle() != null) {
                supportedNetTypes.add(ConfigNetType.BLE_PERIPHERAL);
            }
            if (configNetworkType.getWifi() != null) {
                supportedNetTypes.add(ConfigNetType.AP);
            }
            if (configNetworkType.getBleCentral() != null) {
                supportedNetTypes.add(ConfigNetType.BLE_CENTRAL);
            }
        }
        ConfigNetType configNetType = (ConfigNetType)
                getMActivity().getIntent().getExtras().getSerializable
                        ("intent-config-net-type");
        // An explicit type other than NONE narrows the list to that single type, e.g.
        // [BLE_PERIPHERAL, AP] with override AP becomes [AP].
        if (configNetType != null && configNetType != ConfigNetType.NONE) {
            if (!supportedNetTypes.contains(configNetType)) {
                // An override the product does not support returns here, keeping the full product
                // list and skipping the readme below, so the title set at creation stays.
                return;
            }
            supportedNetTypes.clear();
            supportedNetTypes.add(configNetType);
        }
        // A null product passes null, which makes GuideView fall back to the built-in GIF and
        // default title.
        guideView.showReadme(productBean != null ? productBean.getReadmeBean() : null);
    }

    @Override
    public void onStop() {
        // Stops the animation while the screen is not visible; dropping the receiver means a Wi-Fi
        // broadcast after stopping cannot resume the chain.
        if (guideView != null) {
            guideView.hideProgress();
        }
        unregisterWifiStateReceiver();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Records a statistics event with count 1 when back is pressed, labelled with the app text
        // looked up by the same key.
        String label = DuerApp.getInstance().getText("Network_Ready_1");
        StatServiceProxy.event(getMActivity(), "Network_Ready_1", label, 1);
    }

    /**
     * Resumes the chain after a system screen returns; each request code maps to the step that
     * launched it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 开启蓝牙之后继续
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            // Both outcomes continue to launchNetworkConfig, which drops the Bluetooth types when
            // the adapter is off, so declining Bluetooth falls back to AP or NONE instead of
            // stopping.
            if (resultCode != Activity.RESULT_OK) {
                // 取消开启蓝牙了
                onBluetoothEnableCancelled();
            } else {
                onBluetoothEnabled();
            }
        } else if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // If the user comes back with location still off, nothing happens; the chain starts
            // again only on the next submit tap.
            if (DeviceUtils.isLocationEnabled(getMActivity())) {
                proceedAfterLocation();
            }
        } else if (requestCode == REQUEST_WRITE_SETTINGS) {
            // Settings.System.canWrite exists only from API 23, hence the guard; once permission
            // is granted, the chain rejoins at the location step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getMActivity())) {
                    createNotifyClickListener();
                }
            }
        }
    }

    /**
     * 注册Wi-Fi 状态广播.
     */
    private void registerWifiStateReceiver() {
        // Unregistering first keeps at most one receiver registered when enabling Wi-Fi is
        // requested more than once.
        unregisterWifiStateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 matches no WifiManager state, so an intent without the extra
                // is ignored.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                // 打开成功则继续流程
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    // Unregistered before continuing, so later ENABLED broadcasts cannot run the
                    // Bluetooth or launch step again.
                    unregisterWifiStateReceiver();
                    continueAfterWifiEnabled();
                }
            }
        };
        // Registered on the activity; both unregister paths use the same activity.
        getMActivity().registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * 取消注册Wi-Fi 状态广播.
     */
    private void unregisterWifiStateReceiver() {
        // Null means nothing is registered. The field is cleared only after a successful
        // unregister; any exception from unregisterReceiver is swallowed and the field stays set.
        if (wifiStateReceiver == null) {
            return;
        }
        try {
            getMActivity().unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        } catch (Exception e) {
            // DO Nothing!
        }
    }

    /**
     * 检查定位权限后继续.
     */
    private void showConnectedPrompt() {
        // Coarse location permission is the first step. If it is missing, it is requested with an
        // explanation string; a grant moves on to showFailedPrompt, and a denial ends the chain
        // silently.
        if (!Permissions.hasPermissions(getMActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Permissions.requestPermissions(getMActivity(),
                    REQUEST_LOCATION_PERMISSION,
                    new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                    R.string.request_location_permission,
                    new Permissions.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            showFailedPrompt();
                        }

                        @Override
                        public void onDenied() {
                            // do nothing!
                        }
                    });
        } else {
            showFailedPrompt();
        }

    }

    /**
     * 检查修改系统设置权限后继续.
     */
    private void showFailedPrompt() {
        // Write-settings permission is checked only on API 23 devices whose release string is
        // exactly "6.0"; all other devices go straight to the location step.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                && "6.0".equals(android.os.Build.VERSION.RELEASE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getMActivity())) {
                    // Shows the dialog and stops here; the chain resumes from onActivityResult
                    // with REQUEST_WRITE_SETTINGS once the user returns with permission granted.
                    showDisconnectedPrompt();
                    return;
                }
            }
        }
        createNotifyClickListener();
    }

    /**
     * 展示请求修改系统设置权限提示框.
     */
    private void showDisconnectedPrompt() {
        // Dialog that offers the system write-settings screen; cancel only dismisses it, which
        // ends the chain.
        final AlertDialog alertDialog = new DialogBuilder()
                .with(getMActivity())
                .create();
        alertDialog.setMessage(getMActivity().getResources()
                .getString(R.string.request_write_settings_permission));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
                .getString(R.string.permission_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The package URI opens the write-settings page for this app rather
                            // than a general list.
                            intent.setData(Uri.parse("package:" + getMActivity().getPackageName()));
                            // Started through the activity, so the result is delivered to the host
                            // activity's onActivityResult.
                            getMActivity().startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                        } catch (ActivityNotFoundException e) {
                            // A device without this settings screen only logs the error, and the
                            // chain stops there.
                            ConsoleLog.logThrowable(getClass(), e);
                        }
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
                        .getString(R.string.permission_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * 检测定位后继续配网流程.
     */
    private void createNotifyClickListener() {
        // Step 0: 监测Location
        ensureLocationEnabled();
    }

    /**
     * 监测Location是否开启着.
     */
    private void ensureLocationEnabled() {
        // Step 0: 监测Location
        if (DeviceUtils.isLocationEnabled(getMActivity())) {
            // With location on, the chain goes straight to the Wi-Fi check; otherwise a dialog
            // sends the user to location settings.
            proceedAfterLocation();
        } else {
            final AlertDialog alertDialog = new DialogBuilder()
                    .with(getMActivity())
                    .create();
            alertDialog.setMessage(getMActivity().getResources()
                    .getString(R.string.request_location_permission));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
                            .getString(R.string.permission_setting),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The result returns with REQUEST_LOCATION_SETTINGS and continues
                                // only if location was turned on.
                                Intent intent = new Intent(Settings
                                        .ACTION_LOCATION_SOURCE_SETTINGS);
                                getMActivity().startActivityForResult(intent,
                                        REQUEST_LOCATION_SETTINGS);
                            } catch (ActivityNotFoundException e) {
                                ConsoleLog.logThrowable(getClass(), e);
                            }
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
                            .getString(R.string.permission_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }

    }

    /**
     * 定位开启以后检测Wi-Fi.
     */
    private void proceedAfterLocation() {
        ensureWifiEnabled();
    }

    /**
     * 检测Wi-Fi是否开启着.
     */
    private void ensureWifiEnabled() {
        // Uses the application context for the Wi-Fi service; a null manager ends the chain
        // without feedback.
        WifiManager wifiManager  = (WifiManager) getMActivity()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            // The receiver is registered before enabling, so the WIFI_STATE_ENABLED broadcast is
            // not missed; the chain then continues from the receiver through
            // continueAfterWifiEnabled.
            registerWifiStateReceiver();
            wifiManager.setWifiEnabled(true);
        } else {
            // With Wi-Fi already on, Bluetooth is requested only if a BLE type is in the list;
            // otherwise the config screen opens directly.
            if (supportedNetTypes.contains(ConfigNetType.BLE_PERIPHERAL)
                    || supportedNetTypes.contains(ConfigNetType.BLE_CENTRAL)) {
                requestBluetoothEnable();
            } else {
                launchNetworkConfig();
            }
        }
    }

    /**
     * Wi-Fi开启后触发回调继续动作.
     */
    private void continueAfterWifiEnabled() {
        // Same decision as the Wi-Fi-already-on branch of ensureWifiEnabled; the two must stay in
        // step.
        if (supportedNetTypes.contains(ConfigNetType.BLE_PERIPHERAL)
                || supportedNetTypes.contains(ConfigNetType.BLE_CENTRAL)) {
            requestBluetoothEnable();
        } else {
            launchNetworkConfig();
        }
    }

    /**
     * 启用蓝牙.
     */
    private void requestBluetoothEnable() {
        Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Started through the fragment, so the result returns here to onActivityResult with
        // REQUEST_ENABLE_BLUETOOTH.
        startActivityForResult(bluetoothIntent, REQUEST_ENABLE_BLUETOOTH);
    }

    /**
     * 蓝牙开启以后触发回调动作.
     */
    private void onBluetoothEnabled() {
        launchNetworkConfig();
    }

    /**
     * 蓝牙取消启用以后触发回调动作.
     */
    private void onBluetoothEnableCancelled() {
        launchNetworkConfig();
    }

    /**
     * 启动几个配置界面.
     */
    private void launchNetworkConfig() {
        // A device with no Bluetooth adapter is treated like one with Bluetooth off. Pruning
        // changes the shared list, e.g. [BLE_PERIPHERAL, AP] with Bluetooth off becomes [AP].
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            supportedNetTypes.remove(ConfigNetType.BLE_PERIPHERAL);
            supportedNetTypes.remove(ConfigNetType.BLE_CENTRAL);
        }
        // Priority is fixed regardless of list order: BLE_PERIPHERAL, then AP, then BLE_CENTRAL,
        // then NONE. The first two open device choice and finish the activity.
        if (supportedNetTypes.contains(ConfigNetType.BLE_PERIPHERAL)) {
            ConnectNavigator.showDeviceChoice(getMActivity(), deviceBean, ConfigNetType
                    .BLE_PERIPHERAL);
            getMActivity().finish();
        } else if (supportedNetTypes.contains(ConfigNetType.AP)) {
            ConnectNavigator.showDeviceChoice(getMActivity(), deviceBean, ConfigNetType.AP);
            getMActivity().finish();
        } else if (supportedNetTypes.contains(ConfigNetType.BLE_CENTRAL)) {
            // BLE_CENTRAL needs the phone to support BLE advertising; without it, only a warning
            // toast is shown and the user stays on this screen.
            if (DeviceUtils.isBleAdvertisingSupported(getMActivity())) {
                startRavenConfig();
            } else {
                ToastUtils.showWarningToast(getMActivity(),
                        "您的手机不支持蓝牙外设模式，无法进行配网");
            }
        } else {
            // Reached when no usable type remains, such as with an empty product config; unlike
            // the other navigation branches, this one leaves the activity open.
            ConnectNavigator.showDeviceChoice(getMActivity(), deviceBean, ConfigNetType.NONE);
        }
    }

    /**
     * 启动Raven配网.
     */
    private void startRavenConfig() {
        launchRavenWifiConfiguration();
    }

    /**
     * 通过Bridge启动RavenH配网界面.
     */
    private void launchRavenWifiConfiguration() {
        // Sends an activity intent to the "RavenH" module through BridgeManager; the name and
        // action select the target screen.
        ModuleBundler moduleBundler = new ModuleBundler();
        moduleBundler.setName("RavenH");
        moduleBundler.setIntentType(IntentType.activity);
        moduleBundler.setContext(getMActivity());
        moduleBundler.setAction("RavenHWifiConfiguration");

        Bundle bundle = new Bundle();
        // The listener is passed through InterfaceProxy.newProxy and stored under
        // "status-listener". Whatever status value is reported, it is logged and the user guide
        // opens.
        bundle.putSerializable("status-listener",
                InterfaceProxy.newProxy(IStatusListener.class, new IStatusListener() {
                    @Override
                    public void onStatus(int status, String statusMessage) {
                        ConsoleLog.info(ConnectionGuideFragment.class, status + " " +
                                statusMessage);
                        ConnectNavigator.showUserGuide(getMActivity(), deviceBean);
                    }
                }));
        moduleBundler.setExtras(bundle);
        BridgeManager.getInstance().dispatchIntent(moduleBundler);
        // The guide activity finishes right after dispatch, as in the device-choice branches.
        getMActivity().finish();
    }

    /**
     * 启动蓝牙中央配置方案.
     */
    private void startBleCentralConfig() {
        // Opens the Raven Wi-Fi configuration through ConnectNavigator with BLE_CENTRAL, then
        // finishes the activity.
        ConnectNavigator.showRavenWifiConfiguration(getMActivity(),
                deviceBean, ConfigNetType.BLE_CENTRAL);
        getMActivity().finish();
    }

    /**
     * The type Connection guide view.
     */
    public static class GuideView extends ConnectHeader {

        /**
         * The Gif image view.
         */
        public GifImageView gifImageView = null;

        /**
         * The Submit button.
         */
        public TextView submitButton = null;

        /**
         * Instantiates a new Connection guide view.
         *
         * @param activity the activity
         */
        public GuideView(Activity activity) {
            super(activity);
            // Views are looked up on the activity, so the fragment layout must already be in the
            // activity's hierarchy when this runs.
            gifImageView = (GifImageView) activity
                    .findViewById(R.id.connection_guide_image_view);
            submitButton = (TextView) activity.findViewById(R.id.submit_btn);
        }

        @Override
        public void showProgress() {
            // Guarded so that repeated calls, such as after a GIF download, do not restart an
            // animation that is already running.
            if (!gifImageView.isAnimating()) {
                gifImageView.startAnimation();
            }
        }

        @Override
        public void hideProgress() {
            // Stops only a running animation, so calling this from onStop more than once does no
            // harm.
            if (gifImageView.isAnimating()) {
                gifImageView.stopAnimation();
            }
        }

        /**
         * 展示Readme.
         * @param readmeBean the readme bean object
         */
        public void showReadme(ProductBean.ConfigNetWorkReadmeBean readmeBean) {
            // Falls back to the bundled power-on GIF and default title when the readme, its image
            // URL or its text is missing; all three must be present for the readme to be used.
            if (readmeBean == null || TextUtils.isEmpty(readmeBean.getPrepareImg()) ||
                    TextUtils.isEmpty(readmeBean.getPrepareText())) {
                gifImageView.setGifImageResource(R.drawable.duer_power_on);
                titleView.setText(R.string.connection_guide_title_default);
            } else {
                // The download runs on a background thread, while the title and subtitle are set
                // at once; the current image keeps showing until the GIF arrives.
                GifDataDownloader downloader = new GifDataDownloader(activity,
                        readmeBean.getPrepareImg(), new GifDataDownloader
                        .GifLoadCallback() {
                    @Override
                    public void onGifLoaded(byte[] gifData) {
                        gifImageView.setGifImage(gifData);
                        // The downloaded data replaces the image, and the animation starts again
                        // if it had stopped.
                        showProgress();
                    }
                });
                downloader.execute();
                titleView.setText(readmeBean.getPrepareText());
                // An empty subtitle hides the view so that it takes no space.
                if (TextUtils.isEmpty(readmeBean.getPrepareTextSub())) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    subtitleView.setText(readmeBean.getPrepareTextSub());
                    subtitleView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The type Gif data downloader.
     */
    public static class GifDataDownloader extends AsyncTask<String, Void, byte[]> {

        /**
         * The interface Gif load callback.
         */
        public interface GifLoadCallback {
            /**
             * On gif loaded.
             *
             * @param gifdata the gifdata
             */
            void onGifLoaded(byte[] gifdata);
        }

        Context context = null;

        /**
         * The only source of the address; doInBackground ignores its varargs, so execute() is
         * called with no arguments.
         */
        String url = null;

        /**
         * Called from onPostExecute, only with non-empty data.
         */
        GifLoadCallback listener = null;

        /**
         * Instantiates a new Gif data downloader.
         *
         * @param context  the context
         * @param url      the url
         * @param listener the listener
         */
        public GifDataDownloader(Context context, String url, GifLoadCallback listener) {
            this.context = context;
            this.url = url;
            this.listener = listener;
        }

        /**
         * Fetches through the image loader's downloader (ImageHelper) and stores the stream in its
         * disk cache, keyed by URL. A null stream saves nothing.
         */
        private void cacheGif(String url) throws Exception {
            InputStream  is = ImageHelper
                    .createImageDownloader(context).getStream(url, null);
            if (is == null) {
                return;
            } else {
                try {
                    ImageLoader
                        .getInstance().getDiskCache().save(url, is, null);
                } finally {
                    // The stream is closed even if saving throws; the exception still propagates
                    // up to doInBackground.
                    is.close();
                }
            }
        }

        /**
         * Checks the disk cache first, and a hit returns at once. A miss downloads into the cache
         * and looks it up again, which can still give null if nothing was saved.
         */
        private File getCachedGifFile(String url) throws Exception {
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            if (file == null || !file.exists()) {
                cacheGif(url);
                file = ImageLoader.getInstance().getDiskCache().get(url);
            } else {
                return file;
            }
            return file;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            InputStream inputStream = null;
            try {
                // Any exception from downloading, caching or reading ends in the catch below and
                // yields null.
                File gifFile = getCachedGifFile(url);
                if (gifFile == null || !gifFile.exists()) {
                    return null;
                } else {
                    inputStream = new FileInputStream(gifFile);
                }
                if (inputStream != null) {
                    // Reads the whole cached file into memory; the finally block closes the stream
                    // on every path.
                    byte[] data = DeviceUtils.readAllBytes(inputStream);
                    return data;
                }
            } catch (Exception e) {
                // Logs the URL for context; a null result means onPostExecute calls nothing.
                ConsoleLog.logErrorWithThrowable(ConnectionGuideFragment.class,
                        "GifDataDownloader : " + url, e);
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Do nothing~
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // Runs on the main thread. The callback fires only for non-empty data with a listener
            // set, so failures leave the current image as it is.
            if (bytes != null && bytes.length > 0 && listener != null) {
                listener.onGifLoaded(bytes);
            }
        }
    }
}
