/*
 * Shows the home screen for the user's devices. It fetches the device list, drops unusable
 * entries, and picks the last-used device or else the first one. It then builds the tab pager to
 * match that device. For a valid ordinary device it connects through DuerSDK, registers an
 * authentication observer and schedules a delayed verification retry; the authentication result
 * sets the title dot and attaches the music helper. An entry with the special client id gets a
 * single tab and no connection, and an invalid device gets a bind-error tab. Broadcasts for name
 * and list changes update the title or repeat the whole fetch, and onDestroy undoes every
 * registration and connection.
 */
package com.baidu.duer.smartmate.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.material.MaterialTabFragment;
import com.baidu.duer.smartmate.base.material.ToolbarLayout;
import com.baidu.duer.smartmate.box.BoxIntent;
import com.baidu.duer.smartmate.box.ui.RenderAlertFragment;
import com.baidu.duer.smartmate.box.ui.UnicastWebFragment;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.main.api.DeviceListRequest;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.main.bean.DeviceListBean;
import com.baidu.duer.smartmate.main.ui.DeviceBoundErrorFragment;
import com.baidu.duer.smartmate.main.ui.DeviceDisplayPresenter;
import com.baidu.duer.smartmate.main.view.DeviceListNoDataLayout;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.util.DisplayUtils;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.baidu.ravenh.ui.RavenHDeviceFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the PlaybackListener for MusicPlayerPresenter. It is also passed to DuerDevice.connect,
 * so it receives the connection callbacks onConnected, onConnectionFailed and onDisconnected.
 */
public class DeviceDisplayFragment extends MaterialTabFragment implements PlaybackListener {

    /**
     * Delay in milliseconds before verifyRunnable runs after connectDevice, which is 10 seconds.
     */
    private static int verifyDelayMillis = 10000;
    /**
     * Built lazily by onCreateNodataView and reused afterwards; it stays null until the base class
     * asks for the no-data view.
     */
    private DeviceListNoDataLayout noDataLayout = null;
    /**
     * Shared count of displayable devices. It is -1 until a list arrives, 0 when the response is
     * null or everything is filtered out, and otherwise the size after filtering. For example,
     * three beans with one hidden in a release build give 2.
     */
    public static int globalDeviceCount = -1;

    /**
     * Each tab's index holds one of these ordinals, and onPageSelected maps it back through
     * values(), so only ordinals of this enum may be stored as a tab index.
     */
    public enum FragmentType {
        FRAGMENT_UNICAST,
        FRAGMENT_ALERT,
        FRAGMENT_DIALOG
    }

    /**
     * Backing list of the pager adapter. It is cleared and refilled for each device, and
     * onPageSelected indexes into it by page position.
     */
    private List<TabItem> tabItems = new ArrayList<>();
    // 当前连接的设备
    private DuerDevice currentDevice;

    /**
     * Created on the first fetch and reused for later ones; onDestroy cancels it.
     */
    private DeviceListRequest deviceListTask;
    /**
     * Alert data is loaded at most once per alert fragment, the first time the alert tab is
     * selected after verification succeeded.
     */
    private boolean alertLoadPending = true;
    /**
     * Guards handleDisconnected so that repeated showDeviceTabs calls add the page-change listener
     * only once.
     */
    private boolean pageListenerAdded = false;
    /**
     * The observer currently registered on currentDevice. It is kept so that onConnected can
     * unregister it before registering a fresh one.
     */
    private AuthenticationObserver authObserver;
    /**
     * Drives the header: the title bar, the float play button, tips and layouts.
     */
    private DeviceDisplayPresenter headerController = new DeviceDisplayPresenter(this);
    /**
     * Created in onContentViewCreated. handleConnected calls release on it unguarded, so it must
     * exist before the first fetch.
     */
    private MusicPlayerPresenter connectionHelper;

    /**
     * Main-looper handler; it is used only to post verifyRunnable with a delay.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fallback verification: if, after the delay, the device is connected but still not verified,
     * it asks again. If the device is gone or disconnected, nothing happens.
     */
    private Runnable verifyRunnable = new Runnable() {

        @Override
        public void run() {
            // The device may have been replaced or nulled by handleConnected or onDestroy during
            // the 10-second wait, hence the null check.
            if (currentDevice != null && currentDevice.isConnected() &&
                    !currentDevice.getControllerManager().isVerifySucc()) {
                currentDevice.verifyUser();
            }
        }
    };
    /**
     * At most one name receiver is registered at a time; registerNameReceiver unregisters the old
     * one before creating the next.
     */
    private MyBroadcastReceiver nameChangeReceiver;

    /**
     * Holds the bean shown in the title, so that a rename also updates the bean later passed to
     * the settings screen.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        DeviceBean bean;
        DuerDevice device;

        public MyBroadcastReceiver(DeviceBean deviceBean, DuerDevice duerDevice) {
            bean = deviceBean;
            device = duerDevice;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty or missing title extra is ignored, so the title and the bean keep their old
            // name.
            if ("DEVICE_NAME_CHANGED_ACTION".equals(intent.getAction())) {

                if (getTitleBar() == null) {
                    return;
                }
                final String title = intent.getStringExtra("intent-title");
                if (!TextUtils.isEmpty(title)) {
                    getTitleBar().setTitle(title);
                    if (bean != null) {
                        bean.setName(title);
                    }
                }

            }
        }
    }

    /**
     * A list change restarts the whole flow: teardown of the current device, a refetch, and a
     * rebuild of the tabs.
     */
    public class DeviceListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter also includes the name-changed action, but only the
            // list-changed action triggers a refetch here.
            if ("DEVICE_LIST_CHANGED_ACTION".equals(intent.getAction())) {
                handleConnected();
            }
        }
    }

    /**
     * 设备列表变化的广播接收器
     */
    private DeviceListBroadcastReceiver deviceListReceiver = null;

    /**
     * Order matters: the receiver registration and connectionHelper must be set up before
     * handleConnected, because the teardown there uses connectionHelper.
     */
    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        headerController.initTitleBar();
        setNodataViewEnable(false);

        headerController.collapseTitleBar();
        // DeviceListBroadcastReceiver注册
        createEmptyClickListener();
        // Constructed with this fragment as the PlaybackListener, so progress and cover updates
        // flow into the header.
        connectionHelper = new MusicPlayerPresenter(this, getMActivity());

        // Starts the first device-list fetch as soon as the content view exists.
        handleConnected();

    }

    @Override
    public void onLocalConnected() {
    }

    /**
     * Forwards playback progress to the floating play button in the header.
     */
    @Override
    public void onProgress(int progress) {
        headerController.setFloatProgress(progress);
    }

    /**
     * Forwards the cover image URL to the floating play button in the header.
     */
    @Override
    public void onSongCoverUrl(String coverUrl) {
        headerController.loadFloatImage(coverUrl);
    }

    /**
     * The inflated header is bound to headerController, so that controller's view calls act on
     * this layout.
     */
    @Override
    public View buildHeaderView(ViewGroup container) {
        View headerView = LayoutInflater.from(getMActivity()).inflate(
                R.layout.hodor_header, container, false);
        headerController.bindViews(headerView);
        return headerView;
    }

    /**
     * Cached so that the same layout and its button listener survive repeated calls; the button
     * opens the product list to add a device.
     */
    @Override
    public View onCreateNodataView(Context context) {
        if (noDataLayout == null) {
            noDataLayout = new DeviceListNoDataLayout(getContext());
            noDataLayout.setButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConnectNavigator.showProductList(getMActivity());
                }
            });
        }
        return noDataLayout;
    }

    /**
     * @param isEnable true:显示空数据页面，并开始空数据页面的动画
     *                 false:不显示空数据页面
     */
    @Override
    public void setNodataViewEnable(boolean isEnable) {
        // The animation runs only once the layout exists, meaning after the base class has
        // requested it through onCreateNodataView.
        super.setNodataViewEnable(isEnable);
        if (isEnable && noDataLayout != null) {
            noDataLayout.animationStart();
        }
    }

    /**
     * 断开旧设备，拉取设备列表并显示相关UI
     */
    private void handleConnected() {
        // 先拆掉老的设备
        if (currentDevice != null) {
            // 把该设备的事件从本fragment上解注册
            currentDevice.unregisterConnectionListener(this);
            // All controller observers are cleared too, including the auth observer, so a late
            // result from the old device cannot touch this fragment.
            currentDevice.getControllerManager().unregisterAllObservers();
            connectionHelper.release();
            currentDevice.disconnect();
            currentDevice = null;
        }

        /**
         * 拉取设备列表
         */
        if (null == deviceListTask) {
            // Every fetch reuses this request object; the callback below is rebuilt on each call.
            deviceListTask = new DeviceListRequest();
        }
        // Callback order as used here: doBefore shows the progress bar, then doSuccess or doError,
        // then doAfter hides it.
        deviceListTask.getDeviceList(getMActivity(), new ResultCallbackAdapter() {

            public void handleDeviceList(int whereflag, boolean cacheHit, DeviceListBean response) {
                // A null response is treated as no devices but shows the network toast; the tabs
                // and the no-data view are left as they were.
                if (null == response || null == response.getList()) {
                    // 无设备列表
                    globalDeviceCount = 0;
                    ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
                    return;
                }

                // Filters the list in place with the iterator, so later size checks and get(0) see
                // only the entries that remain.
                Iterator<DeviceBean> iterator = response.getList().iterator();
                DeviceBean deviceBean;
                while (iterator.hasNext()) {
                    deviceBean = iterator.next();
                    // An entry is removed if any required field is missing: the product, its type,
                    // a non-zero product id, or the client id. Hidden products are kept only in
                    // debug builds.
                    if (deviceBean.getDuerfamilyProduct() == null
                            || TextUtils.isEmpty(deviceBean.getDuerfamilyProduct().getType())
                            || deviceBean.getDuerfamilyProductId() == 0
                            || TextUtils.isEmpty(deviceBean.getClientId())
                            || (!deviceBean.getDuerfamilyProduct().isShow() && !DebugConfig2.isDebug())) {
                        iterator.remove();
                    }
                }

                // Empty after filtering: shows the no-data view and an empty pager, so no stale
                // tabs or device stay on screen.
                if (response.getList().isEmpty()) {
                    globalDeviceCount = 0;
                    headerController.hideFloatButton();
                    headerController.collapseTitleBar();
                    setHeaderScrollEnabled(false);
                    setNodataViewEnable(true);

                    tabItems.clear();
                    setPagerAdapter(new TabPagerAdapter(DeviceDisplayFragment.this, tabItems));
                    notifyDataSetChanged();
                    return;
                }
                /**
                 * 展示设备，拿到设备列表之后会去匹配上次的设备然后进业务逻辑
                 */
                globalDeviceCount = response.getList().size();

                // The match tries the last-used device first, so the user returns to the device
                // they left.
                DeviceBean deviceData = null;
                // May be null on first use; in that case the first entry is chosen below.
                DuerDevice bestDevice = DuerApp.getInstance().getLastDevice();
                if (bestDevice != null) {
                    // The first branch matches on client id alone for the special client id and
                    // re-saves the entry's cuid, because for that id the stored device id may not
                    // equal the new one. The second branch needs both client id and cuid to match.
                    for (DeviceBean d : response.getList()) {
                        if (bestDevice.getClientId().equals(d.getClientId())
                                && bestDevice.getClientId().equals("YOUR_RAVENH_CLIENT_ID")) {
                            // 把用户使用的ravenH的deviceId改为新的
                            DuerApp.getInstance().saveLastDevice(d.getClientId(), d.getCuid());
                            deviceData = d;
                            break;
                        } else if (bestDevice.getClientId().equals(d.getClientId())
                                && bestDevice.getDeviceId().equals(d.getCuid())) {
                            deviceData = d;
                            break;
                        }
                    }
                }

                // No match, for example after the last device was unbound: falls back to index 0
                // and saves it as the new last device, so the next fetch matches it directly.
                if (deviceData == null) {
                    deviceData = response.getList().get(0);
                    DuerApp.getInstance().saveLastDevice(deviceData.getClientId(),
                            deviceData.getCuid());
                }

                setNodataViewEnable(false);
                // Only the special client id gets the single-tab layout without a connection;
                // every other device goes through showDeviceTabs.
                if ("YOUR_RAVENH_CLIENT_ID".equals(deviceData.getClientId())) {
                    //raven h 设备处理
                    showRavenHTabs(deviceData);
                } else {
                    //普通设备UI处理,连接设备
                    showDeviceTabs(deviceData);
                }

            }

            // The response is cast to DeviceListBean; the null checks live in handleDeviceList.
            @Override
            public void doSuccess(int whereflag, boolean cacheHit, Object responseObject) {

                handleDeviceList(whereflag, cacheHit, (DeviceListBean) responseObject);
            }


            // Resets the header before loading, so a previous device's float button, title dot or
            // no-data view doesn't linger while the list loads.
            @Override
            public void doBefore(int whereflag) {

                //隐藏悬浮播放按钮
                headerController.hideFloatButton();
                //头布局标题
                getTitleBar().setTitleIconVisibility(View.GONE);
                setNodataViewEnable(false);

                showProgressBar();
            }

            // Runs after success or error, so the progress bar is always dismissed.
            @Override
            public void doAfter(int whereflag) {
                dismissProgressBar();
            }

            // On a fetch error the UI ends in the same state as an empty list, plus a network
            // toast.
            @Override
            public void doError(int whereflag, int errorcode, String errorMessage) {
                tabItems.clear();
                setPagerAdapter(new TabPagerAdapter(DeviceDisplayFragment.this, tabItems));
                notifyDataSetChanged();
                //头布局缩小
                headerController.hideFloatButton();
                headerController.collapseTitleBar();
                setHeaderScrollEnabled(false);
                setNodataViewEnable(true);

                ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
            }
        });
    }

    /**
     * @param deviceData 当前设备
     */
    private void connectDevice(DeviceBean deviceData) {
        // A null bean returns before currentDevice changes, so the previous value is kept.
        if (deviceData == null) {
            return;
        }

        if (getTitleBar() != null) {
            getTitleBar().setTitleIconLoading();
        }

        // The device is looked up by cuid and client id. It stays the fragment's current device
        // until handleConnected or onDestroy clears it.
        currentDevice = DuerSDK.getDuerDevice(deviceData.getCuid(), deviceData.getClientId());

        //认证
        authObserver = createAuthObserver(currentDevice);
        // The observer is registered before connect, so a verification result that arrives during
        // connection already has a listener.
        currentDevice.getControllerManager().registerAuthenticationObserver(authObserver);

        // Allows up to 5 reconnect attempts for this device.
        currentDevice.setMaxReconnectTimes(5);
        // Passing this makes the fragment the connection listener that handleConnected and
        // onDestroy later unregister.
        currentDevice.connect(getMActivity(), this);
        // Schedules the fallback check 10 seconds from now, in case onConnected's verification
        // produced no result.
        mainHandler.postDelayed(verifyRunnable, verifyDelayMillis);

        //释放连接
        connectionHelper.release();
        // 监听设备名字变化action
        registerNameReceiver(deviceData, currentDevice);
    }

    /**
     * Registers a name receiver bound to this bean and device on the activity; it is unregistered
     * in handleConnectionFailed.
     */
    private void registerNameReceiver(DeviceBean deviceData, DuerDevice duerDevice) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_NAME_CHANGED_ACTION");

        // Drops any earlier name receiver first, so receivers for past devices don't pile up
        // across reconnects.
        handleConnectionFailed();
        nameChangeReceiver = new MyBroadcastReceiver(deviceData, duerDevice);
        getMActivity().registerReceiver(nameChangeReceiver, intentFilter);
    }


    /**
     * 注销设备名字变化的广播接收器
     */
    private void handleConnectionFailed() {
        // Unregistering an unregistered receiver throws IllegalArgumentException, so the failure
        // is swallowed and the field is reset either way.
        if (nameChangeReceiver != null) {
            try {
                getMActivity().unregisterReceiver(nameChangeReceiver);
            } catch (Exception e) {
                //ignore
            }
        }
        nameChangeReceiver = null;
    }

    /**
     * Builds a one-shot observer: the first message removes the observer before acting on it, so
     * every further verification needs a new observer, as onConnected creates.
     */
    private AuthenticationObserver createAuthObserver(final DuerDevice device) {
        return new AuthenticationObserver() {
            @Override
            public void onDataChanaged(String target, Object objAuthenticatinoMessage) {
                handleAuthentication(target, (AuthenticationMessage) objAuthenticatinoMessage);
            }

            public void handleAuthentication(String target,
                                             AuthenticationMessage authenticationMessage) {
                ConsoleLog.warn(DeviceDisplayFragment.class,
                        "AuthenticationObserver onDataChanaged !");
                // The observer unregisters itself even when the message is null, so a null message
                // ends observation without any UI change.
                device.getControllerManager().unregisterAuthenticationObserver(this);

                if (null == authenticationMessage) {
                    return;
                }

                // Success marks the device verified, which stops verifyRunnable from retrying and
                // unlocks alert loading in onPageSelected.
                if (authenticationMessage.isVerifySucc()) {
                    device.setVerifySucc();

                    // Playback syncing starts only after verification; before that the helper
                    // stays released.
                    if (null != connectionHelper) {
                        connectionHelper.attach();
                    }

                    if (getTitleBar() != null) {
                        getTitleBar().setTitleIcon(R.drawable.green_dot);
                        getTitleBar().setTitleIconVisibility(View.VISIBLE);
                    }
                } else {
                    // Failed verification shows the server message and disconnects, which leads to
                    // onDisconnected and a gray title dot.
                    ToastUtils.showWarningToast(getMActivity(), authenticationMessage.getMessage());
                    device.disconnect();
                }
            }

            @Override
            public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {
                //ignore
            }
        };
    }

    /**
     * @param deviceData 选中设备
     */
    private void showRavenHTabs(DeviceBean deviceData) {
        /**
         * Hide Float Play button
         */
        headerController.hideFloatButton();

        // A zero-height toolbar with the header hidden leaves room for the single full-screen tab;
        // the scroll view is re-laid out to take the new height.
        if (getTitleBar() != null) {
            if (getTitleBar() instanceof ToolbarLayout) {
                ((ToolbarLayout) getTitleBar()).setToolbarHeight(0);
                ((ToolbarLayout) getTitleBar()).setHeaderVisibility(View.GONE);
                getNestedScrollView().requestLayout();
            }
            getTitleBar().setLeftViewVisibile(View.VISIBLE);
            getTitleBar().setTitle(deviceData.getName());
            getTitleBar().setTitleIconVisibility(View.GONE);

        }

        // Header dragging is disabled because this layout has no collapsible header content.
        setHeaderScrollEnabled(false);

        headerController.showTitleLayout();

        // Replaces any earlier tabs; this tab gets no FragmentType index.
        tabItems.clear();

        TabItem item1 = new TabItem();
        String title1 = getString(R.string.unicast_web_frag_title);
        item1.setTitle(title1);
        RavenHDeviceFragment ravenHDeviceFragment = new RavenHDeviceFragment();
        item1.setFragment(ravenHDeviceFragment);
        tabItems.add(item1);

        // Offscreen limit equals the tab count, so every tab page is kept alive.
        setPagerAdapter(new TabPagerAdapter(this, tabItems));
        setPageOffscreenLimit(tabItems.size());
        notifyDataSetChanged();
    }

    /**
     * Takes one of two paths: an invalid binding shows a single error tab and never connects, and
     * a valid device gets three tabs, a connection and the page listener.
     */
    private void showDeviceTabs(final DeviceBean deviceData) {
        if (getTitleBar() != null) {

            // Restores the 115 dp header that showRavenHTabs sets to zero.
            if (getTitleBar() instanceof ToolbarLayout) {
                ((ToolbarLayout) getTitleBar()).setToolbarHeight(DisplayUtils.dpToPx(getMActivity(),
                        115.0F));
                ((ToolbarLayout) getTitleBar()).setHeaderVisibility(View.VISIBLE);

            }
            getTitleBar().setTitle(deviceData.getName());
            getTitleBar().setLeftViewVisibile(View.VISIBLE);
            getTitleBar().setTitleIcon(R.drawable.gray_dot);
            getTitleBar().setTitleIconVisibility(View.VISIBLE);
            getTitleBar().getTitleTv().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 未连接时点击标题重连
                    if (currentDevice != null && !currentDevice.isConnected()) {
                        getTitleBar().setTitleIconLoading();
                        currentDevice.connect(getMActivity());
                    }
                }
            });
        }

        /**
         * TabItems
         */
        tabItems.clear();
        // Empties the pager before rebuilding, so fragments of the previous device are removed
        // even when the rebuild below adds nothing yet.
        setPagerAdapter(new TabPagerAdapter(this, tabItems));
        setPageOffscreenLimit(tabItems.size());
        notifyDataSetChanged();

        // An invalid binding status means no connection, no settings action and no float button;
        // the error fragment gets the bean under "intent-key".
        if (!deviceData.isValidStatus()) {
            /**
             * Hide Float Play button
             */
            headerController.hideFloatButton();

            setHeaderScrollEnabled(false);

            getTitleBar().getRightActionTextVew().setVisibility(View.GONE);

            headerController.showInvalidLayout();

            TabItem item1 = new TabItem();
            String title1 = getString(R.string.bind_error);
            item1.setTitle(title1);

            // The bean is passed as a Parcelable argument so the error fragment can show this
            // device's details.
            DeviceBoundErrorFragment f = new DeviceBoundErrorFragment();
            Bundle args = new Bundle();
            args.putParcelable("intent-key", deviceData);
            f.setArguments(args);
            item1.setFragment(f);
            tabItems.add(item1);

            setPagerAdapter(new TabPagerAdapter(this, tabItems));
            setPageOffscreenLimit(tabItems.size());
            notifyDataSetChanged();

        } else {
            /**
             * Hide Float Play button
             */
            headerController.hideFloatButton();

            /**
             * 展示悬浮播放按钮
             */
            headerController.showFloatButton();
            /**
             * Current Cover 拉取
             */
            connectionHelper.loadCurrentCover();
            /**
             * Tab区域和头布局 显示
             */
            headerController.showTitleLayout();
            // The settings action opens settings for the bean captured here and logs the
            // "Device_Info_0" statistics event with a count of 1.
            getTitleBar().setRightActionTextView(R.string.setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceData == null) {
                        return;
                    }

                    BoxIntent.showDeviceSettingFragment(getMActivity(), deviceData);
                    String event = DuerApp.getInstance().getText("Device_Info_0");
                    StatServiceProxy.event(getMActivity(), "Device_Info_0", event, 1);
                }
            });

            // The tab arguments come from the saved last device, which handleDeviceList has just
            // set to this bean, so they point at the chosen device.
            DuerDevice lastDevice = DuerApp.getInstance().getLastDevice();
            TabItem item1 = new TabItem();
            String title1 = getString(R.string.unicast_web_frag_title);
            item1.setTitle(title1);

            UnicastWebFragment f = new UnicastWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra-url", "https://xiaodu.baidu.com/saiya/unicast/index.html");
            // Without a last device the web tab receives only the URL and no device ids.
            if (lastDevice != null) {
                bundle.putString("extra-client-id", lastDevice.getClientId());
                bundle.putString("extra-device-id", lastDevice.getDeviceId());
            }

            f.setArguments(bundle);

            item1.setFragment(f);
            // Tab indices come from FragmentType ordinals, which onPageSelected maps back to find
            // the alert tab.
            item1.setIndex(FragmentType.FRAGMENT_UNICAST.ordinal());
            tabItems.add(item1);

            TabItem item2 = new TabItem();
            String title2 = getString(R.string.conversation_history);
            item2.setTitle(title2);
            WebViewFragment duerWebViewFragment = DuerSDK.getDuerWebViewFragment(
                    WebType.CHAT_FLOW, getMActivity(), lastDevice);
            item2.setIndex(FragmentType.FRAGMENT_DIALOG.ordinal());
            item2.setFragment(duerWebViewFragment);
            tabItems.add(item2);

            TabItem item3 = new TabItem();
            String title3 = getString(R.string.feature_alert);
            item3.setTitle(title3);

            item3.setFragment(new RenderAlertFragment());
            // A new alert fragment means its data has not loaded yet, so loading is re-armed for
            // the next selection of the alert tab.
            alertLoadPending = true;
            item3.setIndex(FragmentType.FRAGMENT_ALERT.ordinal());
            tabItems.add(item3);

            /**
             * 刷新Tabs
             */
            setPagerAdapter(new TabPagerAdapter(this, tabItems));
            // Always opens on the first tab, which is the unicast page.
            setCurrentPos(0);
            setPageOffscreenLimit(tabItems.size());
            notifyDataSetChanged();

            // Header dragging is enabled only for this full layout with the collapsible header.
            setHeaderScrollEnabled(true);

            /**
             * 拉取Tips
             */
            headerController.loadTips();

            //connect
            connectDevice(deviceData);
            // The tabs are already in place before this log, and the connection has only been
            // started, not completed.
            ConsoleLog.warn(DeviceDisplayFragment.class, "connectToDuerDevice");

            // 添加切换tab的处理
            handleDisconnected();

        }
    }

    /**
     * 添加切换tab的监听，切到提醒tab时加载提醒数据
     */
    private void handleDisconnected() {
        if (pageListenerAdded) {
            return;
        }
        pageListenerAdded = true;
        // Only selection events matter; the scroll callbacks are left empty.
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            // The position indexes tabItems directly, so the adapter and the list must describe
            // the same tabs.
            @Override
            public void onPageSelected(int position) {
                TabItem item = tabItems.get(position);
                if (item != null) {
                    // The switch handles only the alert tab; selecting other tabs does nothing.
                    switch (FragmentType.values()[item.getIndex()]) {
                        case FRAGMENT_ALERT:
                            // Already loaded for this alert fragment, so nothing is repeated.
                            if (!alertLoadPending) {
                                break;
                            }
                            // Loading waits for a verified last device; without a last device or
                            // controller manager, the load proceeds.
                            if (DuerApp.getInstance().getLastDevice() != null
                                    && DuerApp.getInstance().getLastDevice().getControllerManager()
                                    != null) {
                                if (!DuerApp.getInstance().getLastDevice().getControllerManager()
                                        .isVerifySucc()) {
                                    break;
                                }
                            }
                            // The flag is cleared only when a fragment exists to load, so a failed
                            // attempt can retry on a later selection.
                            if (item.getFragment() != null) {
                                alertLoadPending = false;
                                ((RenderAlertFragment) item.getFragment()).loadDataIfNeeded();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Each connection re-runs verification: the previous observer, possibly already consumed, is
     * swapped for a new one-shot observer before verifyUser.
     */
    @Override
    public void onConnected() {
        if (currentDevice != null) {
            // 需要参加认证，才可以运行时使用；认证它是否为正确的设备
            currentDevice.getControllerManager().unregisterAuthenticationObserver(authObserver);
            // Keeps the reference, so the next onConnected can unregister exactly this observer.
            authObserver = createAuthObserver(currentDevice);
            currentDevice.getControllerManager().registerAuthenticationObserver(authObserver);
            currentDevice.verifyUser();
        }
    }


    /**
     * A failed connection shows the gray dot; a tap on the title retries through the listener set
     * in showDeviceTabs.
     */
    @Override
    public void onConnectionFailed() {
        if (getTitleBar() != null) {
            getTitleBar().setTitleIcon(R.drawable.gray_dot);
            getTitleBar().setTitleIconVisibility(View.VISIBLE);
        }
    }

    /**
     * Disconnection stops the playback helper and shows the gray dot; the device stays current so
     * it can reconnect.
     */
    @Override
    public void onDisconnected() {
        if (connectionHelper != null) {
            connectionHelper.release();
        }
        if (getTitleBar() != null) {
            getTitleBar().setTitleIcon(R.drawable.gray_dot);
            getTitleBar().setTitleIconVisibility(View.VISIBLE);
        }
    }

    /**
     * Teardown order: cancel the fetch, drop both receivers, clear DuerApp's UI data, detach the
     * helper, then stop the pending verification before disconnecting.
     */
    @Override
    public void onDestroy() {
        if (null != deviceListTask) {
            deviceListTask.cancelTask(getMActivity());
        }

        unregisterDeviceListReceiver();

        // 注销设备名字变化的广播接收器
        handleConnectionFailed();

        /**
         * 清空DuerApp 有一些跟界面相关的数据
         */

        DuerApp.getInstance().clear();

        if (connectionHelper != null) {
            connectionHelper.detach();
        }

        // Removes the pending fallback, so it cannot call verifyUser on a device that is being
        // disconnected.
        mainHandler.removeCallbacks(verifyRunnable);
        if (currentDevice != null) {
            currentDevice.unregisterConnectionListener(this);
            currentDevice.disconnect();
            currentDevice = null;
        }

        // The base class is called last, after this fragment's own teardown.
        super.onDestroy();
    }

    /**
     * Only a cancelled result carrying both device extras can save a new last device.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is ignored here.
        if (resultCode != Activity.RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }
        String clientId = data.getStringExtra("intent-client-id");
        String deviceId = data.getStringExtra("intent-device-id");

        // A null id skips the save, but the comparison below still runs, and handleConnected then
        // uses the earlier saved device.
        if (clientId != null && deviceId != null) {
            // 保存上次使用设备(clientId,deviceId)
            DuerApp.getInstance().saveLastDevice(clientId, deviceId);
        }

        // 与当前设备相同则重连，否则重新拉取设备列表
        if (currentDevice != null && currentDevice.getClientId().equals(clientId)
                && currentDevice.getDeviceId().equals(deviceId)) {
            // Same device: it reconnects only if the link is down; otherwise nothing changes.
            if (!currentDevice.isConnected()) {
                currentDevice.connect(getContext());
            }
        } else {
            // A different device triggers a refetch, which matches the newly saved last device and
            // connects to it.
            handleConnected();
        }
    }

    /**
     * 注册DeviceListBroadcastReceiver，监听设备列表和设备名字的变化
     */
    private void createEmptyClickListener() {
        // Listens for both actions; DeviceListBroadcastReceiver reacts only to the list-changed
        // one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_NAME_CHANGED_ACTION");
        intentFilter.addAction("DEVICE_LIST_CHANGED_ACTION");
        // Registered on the activity, so it must be unregistered in onDestroy through
        // unregisterDeviceListReceiver.
        deviceListReceiver = new DeviceListBroadcastReceiver();
        getMActivity().registerReceiver(deviceListReceiver, intentFilter);
    }

    /**
     * A failure to unregister is swallowed, and the field is always reset.
     */
    private void unregisterDeviceListReceiver() {
        if (deviceListReceiver != null) {
            try {
                getMActivity().unregisterReceiver(deviceListReceiver);
            } catch (Exception e) {

            }
        }
        deviceListReceiver = null;
    }

    /**
     * Header dragging and nested scrolling are always switched together; the title bar must be a
     * ToolbarLayout here.
     */
    private void setHeaderScrollEnabled(boolean enabled) {
        ((ToolbarLayout) getTitleBar()).setDragEnabled(enabled);
        setNestedScrollViewEnabled(enabled);
    }
}
