/*
 * Shows a spinning indicator and a list of nearby devices found by one of three scan types (BLE,
 * AP or LAN), chosen from the launching intent, and hands the tapped device on to the next
 * connection step. onContentViewCreated reads the device and mode from the intent extras and
 * builds the views and adapter. onStart and onStop start and stop both the animation and the scan,
 * so each visible period begins with an empty list. The three listener classes append DeviceBean
 * entries to the shared deviceList and refresh the adapter. Tapping an item copies its data into
 * the launch device, navigates onward and finishes the activity.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.discovery.DiscoveryCallback;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkApDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkBleDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkApDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkBleDiscoveryListener;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends DecorBaseFragment {

    /**
     * Backing list shared by the adapter and every discovery listener; startDiscovery clears it,
     * so entries never survive a stop/start cycle.
     */
    private List<DeviceBean> deviceList = new ArrayList<>();

    /**
     * Device read from the "intent-key" extra; its product supplies the row name, picture and
     * matching prefixes, and the chosen item's data is written into it before navigation.
     */
    private DeviceBean device = null;

    /**
     * Created lazily in startDiscovery and set back to null in stopDiscovery, so each onStart
     * works with a fresh manager.
     */
    private DuerlinkDiscoveryManager discoveryManager = null;

    /**
     * Decides the scan type, subtitle and click action; BLE_PERIPHERAL and AP each have their own
     * branch, and NONE or any other value, including null, takes the LAN scan and direct-connect
     * branch.
     */
    private ConfigNetType configNetType = ConfigNetType.NONE;

    /**
     * Stays null when intent validation fails; onStart and onStop treat that null as the signal to
     * do nothing.
     */
    private DiscoveryViews views = null;

    private BaseListAdapter<DeviceBean> adapter = null;


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_discovery, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        StatusBarUtils.clearDarkStatusBarIcon(getMActivity());
        // getExtras() is dereferenced without a check, so the activity must be started with an
        // extras bundle.
        device = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        // Returning here leaves views and adapter null, which keeps onStart from animating or
        // scanning.
        if (device == null || device.getDuerfamilyProduct() == null) {
            ToastUtils.showWarningToast(getMActivity(), R.string.device_param_error);
            return;
        }

        // Unlike the device, this value is not checked; a null falls through to the LAN branches
        // everywhere.
        configNetType = (ConfigNetType) getMActivity().getIntent().getExtras().getSerializable("intent-config-net-type");
        //隐藏标题栏
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView != null) {
            titleBarView.setVisibility(View.GONE);
        }
        views = new DiscoveryViews(getMActivity());
        views.setTitleText(R.string.discovery_title);
        // The LAN mode sets no subtitle here.
        if (configNetType == ConfigNetType.BLE_PERIPHERAL) {
            views.setSubtitleTextRes(R.string.discovery_subtitle_ble);
        } else if (configNetType == ConfigNetType.AP) {
            views.setSubtitleTextRes(R.string.discovery_subtitle_ap);
        }
        adapter = createAdapter();
        views.devicesListView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (views == null) {
            return;
        }
        //启动动画
        Animation operatingAnim = AnimationUtils.loadAnimation(getMActivity(), R.anim.spinning);
        views.discoveringImageView.startAnimation(operatingAnim);
        //开始扫描
        startDiscovery();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (views == null) {
            return;
        }
        //停止动画
        views.discoveringImageView.clearAnimation();
        //停止搜索
        stopDiscovery();
    }

    /**
     * 创建适配器
     */
    private BaseListAdapter createAdapter() {
        // The adapter holds deviceList itself, so listeners only need to add to it and call
        // notifyDataSetChanged.
        return new BaseListAdapter<DeviceBean>(getContext(), R.layout.item_ap_ble, deviceList) {
            @Override
            protected void convert(ListViewHolder listViewHolder, final DeviceBean item, int position) {
                // Label priority: BLE device name, then AP SSID, otherwise a name built from the
                // product name and the end of the LAN device's MAC.
                if (item.getDuerBleDevice() != null) {
                    listViewHolder.setText(R.id.device_name_text_view, item.getDuerBleDevice().getBleDeviceName());
                } else if (item.getDuerApDevice() != null) {
                    listViewHolder.setText(R.id.device_name_text_view, item.getDuerApDevice().getSsid());
                } else {
                    String bleName;
                    if (item.getMac() != null && item.getMac().length() >= 5) {
                        int length = item.getMac().length();
                        // For MAC "AA:BB:CC:DD:EE:FF" (length 17), substring(12, 14) gives "EE"
                        // and substring(15) gives "FF", so the label becomes "<product
                        // name>_EEFF".
                        bleName = device.getDuerfamilyProduct().getName() + "_" + item.getMac().substring(length - 5, length - 3) + item.getMac().substring(length - 2);
                    } else {
                        bleName = device.getDuerfamilyProduct().getName() + "_";
                    }
                    listViewHolder.setText(R.id.device_name_text_view, bleName);
                }
                // Every row shows the launch product's picture rather than a per-device image,
                // with a fallback drawable.
                listViewHolder.setImageUrl(R.id.logo_image_view, device.getDuerfamilyProduct().getPic(), R.drawable.du_chat_avatar);
                listViewHolder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode decides what is copied into device: the BLE or AP descriptor
                        // before Wi-Fi configuration, or the client id and cuid for a direct
                        // connection with no Wi-Fi data.
                        if (configNetType == ConfigNetType.BLE_PERIPHERAL) {
                            device.setDuerBleDevice(item.getDuerBleDevice());
                            ConnectNavigator.showWifiConfiguration(getMActivity(), device, configNetType);
                        } else if (configNetType == ConfigNetType.AP) {
                            device.setDuerApDevice(item.getDuerApDevice());
                            ConnectNavigator.showWifiConfiguration(getMActivity(), device, configNetType);
                        } else {
                            //直接开始连接
                            device.setClientId(item.getClientId());
                            device.setCuid(item.getCuid());
                            ConnectNavigator.showConnecting(getMActivity(), device,
                                    configNetType, null, null, (byte)0, null);
                        }
                        // Finishing takes this screen out of the back stack; the resulting onStop
                        // then stops the scan.
                        getMActivity().finish();
                    }
                });
            }
        };
    }

    private void startDiscovery() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        deviceList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A manager left over from an earlier start is reused; one is created only after
        // stopDiscovery has nulled it or on first use.
        if (discoveryManager == null) {
            discoveryManager = new DuerlinkDiscoveryManager(getContext());
        }
        // Only one scan type runs per start, each with a new listener instance.
        if (configNetType == ConfigNetType.BLE_PERIPHERAL) {
            discoveryManager.startBleDiscovery(new BleDiscoveryListener());
        } else if (configNetType == ConfigNetType.AP) {
            discoveryManager.startApDiscovery(new ApDiscoveryListener());
        } else {
            discoveryManager.startLanDiscovery(new LanDiscoveryListener());
        }
    }

    private void stopDiscovery() {
        if (discoveryManager != null) {
            // All three stop calls are made whatever was started, so the running scan type need
            // not be remembered.
            discoveryManager.stopApDiscovery();
            discoveryManager.stopBleDiscovery();
            discoveryManager.stopLanDiscovery();
            discoveryManager = null;
        }
    }

    /**
     * Accepts an SSID that starts with the product's Wi-Fi prefix or with the fixed fallback
     * prefix; a null SSID or missing Wi-Fi config rejects it.
     */
    private boolean isTargetSsid(String ssid) {
        if (ssid == null) {
            return false;
        }
        ProductBean.ConfigNetworkTypeBean configNetworkType = device.getDuerfamilyProduct().getConfigNetworkTypeObj();
        if (configNetworkType == null || configNetworkType.getWifi() == null) {
            return false;
        }
        String targetSSid = configNetworkType.getWifi().getPrefix();
        return ssid.startsWith(targetSSid) || ssid.startsWith("DuerOS_");
    }

    /**
     * Returns true only when the name starts with the product's BLE prefix; a null name or missing
     * network config yields false.
     */
    private boolean isTargetBleName(String bleName) {
        if (bleName == null) {
            return false;
        }
        ProductBean.ConfigNetworkTypeBean configNetworkType = device.getDuerfamilyProduct().getConfigNetworkTypeObj();
        if (configNetworkType == null) {
            return false;
        }
        String bleTargetName = configNetworkType.getBle().getPrefix();
        if (bleName.startsWith(bleTargetName)) {
            return true;
        }
        return false;
    }

    /**
     * BLE results are added without prefix filtering; the completion and failure callbacks do
     * nothing, so the list simply stops growing.
     */
    private class BleDiscoveryListener implements IDuerlinkBleDiscoveryListener {
        @Override
        public void onDiscovery(DuerBleDevice item) {
            ConsoleLog.info(DiscoveryFragment.class, "onDiscovery:" + item.getBleDeviceName());

            //添加到列表
            if (deviceList != null) {
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDuerBleDevice(item);
                deviceList.add(deviceBean);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDiscoveryComplete(List<DuerBleDevice> list) {

        }

        @Override
        public void onDiscoveryFail(DuerlinkBleDiscoveryError duerlinkBleDiscoveryError) {

        }
    }

    private class ApDiscoveryListener implements IDuerlinkApDiscoveryListener {
        @Override
        public void onDiscovery(DuerApDevice item) {
            // AP results are shown only when isTargetSsid accepts their SSID.
            if (!isTargetSsid(item.getSsid())) {
                return;
            }
            ConsoleLog.info(DiscoveryFragment.class, "onDiscovery:" + item.getSsid());
            if (deviceList != null) {
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDuerApDevice(item);
                deviceList.add(deviceBean);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDiscoveryFail(DuerlinkApDiscoveryError duerlinkApDiscoveryError) {

        }

        @Override
        public void onDiscoveryComplete(List<DuerApDevice> list) {

        }
    }

    /**
     * LAN results are kept only when their client id matches the product's.
     */
    private class LanDiscoveryListener implements DiscoveryCallback {

        @Override
        public void onDevicesFound(List<DuerDevice> list) {

        }

        @Override
        public void onDeviceFound(DuerDevice duerDevice) {
            ConsoleLog.info(DiscoveryFragment.class, "onDiscovery:" + duerDevice.getDeviceId());
            // A device whose client id differs from the product's is dropped; when the product is
            // null, every found device is accepted.
            if (device.getDuerfamilyProduct() != null &&
                    !device.getDuerfamilyProduct().getClientId().equals(duerDevice.getClientId())) {
                return;
            }
            if (deviceList != null) {
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setClientId(duerDevice.getClientId());
                // The device id becomes the cuid used for connecting, and the MAC is kept only for
                // building the row label.
                deviceBean.setCuid(duerDevice.getDeviceId());
                deviceBean.setMac(duerDevice.getMacAddress());
                deviceList.add(deviceBean);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(DuerlinkError duerlinkError) {

        }
    }

    /**
     * Looks views up through the activity window's decor view, so it must be constructed after the
     * content view is attached, as onContentViewCreated does.
     */
    public static class DiscoveryViews extends ConnectHeader {
        public View decorView;
        public ImageView discoveringImageView;

        public ListView devicesListView;
        public DiscoveryViews(Activity activity) {
            super(activity);
            decorView = activity.getWindow().getDecorView();
            discoveringImageView = (ImageView) decorView.findViewById(R.id.discovering_image_view);
            devicesListView = (ListView) decorView.findViewById(R.id.devices_list_view);
        }
    }
}
