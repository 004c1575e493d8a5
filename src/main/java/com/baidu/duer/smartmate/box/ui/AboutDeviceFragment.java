/*
 * Shows a read-only list of details for the last connected device: software version, Wi-Fi and
 * Bluetooth MAC, serial number, manufacturer and, in debug builds only, IP. onViewCreated
 * registers an observer with the device's controller manager, builds the adapter and rows, then
 * requests the device info. The reply reaches the observer, which writes values into the shared
 * row list by fixed index and refreshes the adapter. onDetach removes the observer.
 */
package com.baidu.duer.smartmate.box.ui;

import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;

import java.util.ArrayList;
import java.util.List;

public class AboutDeviceFragment extends SwipeListBaseFragment {

    /**
     * Row positions in infoItems. initItems adds rows in this ascending order, so each insert
     * lands at the end and the observer can address rows by these indexes.
     */
    private static int versionIndex = 0;
    private static int wifiMacIndex = 1;
    private static int bluetoothMacIndex = 2;
    private static int serialNumberIndex = 3;
    private static int manufacturerIndex = 4;
    private static int ipIndex = 5;

    private DuerDevice device = null;

    private DeviceBean deviceBean = null;

    private List<InfoItem> infoItems = new ArrayList<>();


    /**
     * Receives the device info replies requested in refreshData, copies each field into its row,
     * then redraws the list through notifyDataSetChanged.
     */
    private DCSDataObserver<DeviceInfoPayLoad> deviceInfoObserver =
            new DCSDataObserver<DeviceInfoPayLoad>() {
                @Override
                public void onDataChanaged(String name, DeviceInfoPayLoad payload) {
                    updateInfoItems(name, payload);
                }

                public void updateInfoItems(String name, DeviceInfoPayLoad data) {
                    infoItems.get(versionIndex).setValue(data.getSoftwareVersion());
                    infoItems.get(wifiMacIndex).setValue(data.getMac());
                    infoItems.get(bluetoothMacIndex).setValue(data.getBluetoothMac());
                    infoItems.get(serialNumberIndex).setValue(data.getSn());

                    // The IP row exists only in debug builds. Without it the list holds five rows,
                    // 5 > 5 fails, and the write is skipped instead of indexing past the end.
                    if (infoItems.size() > ipIndex) {
                        infoItems.get(ipIndex).setValue(data.getIp());
                    }

                    // The manufacturer comes from the launching intent's bean, not the payload, so
                    // that row stays blank when the bean or its product is missing.
                    if ((deviceBean != null)&&
                            (deviceBean.getDuerfamilyProduct() != null)) {
                        infoItems.get(manufacturerIndex).
                                setValue(deviceBean.getDuerfamilyProduct().getBrand());
                    }

                    getAdapter().notifyDataSetChanged();
                }
            };

    @Override
    public boolean openSwipeRefresh() {
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        device = DuerApp.getInstance().getLastDevice();
        if (device != null) {
            device.getControllerManager().registerDeviceInfoObserver(deviceInfoObserver);
        }
        // The launching intent must carry extras. The bean is read under "intent-key" and may be
        // null, which the observer checks before using it.
        deviceBean = (DeviceBean) getMActivity().getIntent().getExtras().getParcelable("intent-key");
        // The adapter is set before the rows exist. initItems refills this same list object, so
        // later notifyDataSetChanged calls show the rows without rebinding.
        setAdapter();
        initItems();
        refreshData();
    }

    private void initItems() {
        infoItems.clear();
        infoItems.add(versionIndex, new InfoItem(getResources()
                .getString(R.string.about_device_version)));
        infoItems.add(wifiMacIndex, new InfoItem(getResources()
                .getString(R.string.about_device_wifi_mac)));
        infoItems.add(bluetoothMacIndex, new InfoItem(getResources()
                .getString(R.string.about_device_bt_mac)));
        infoItems.add(serialNumberIndex, new InfoItem(getResources()
                .getString(R.string.about_device_serial_number)));
        infoItems.add(manufacturerIndex, new InfoItem(getResources()
                .getString(R.string.about_device_manufacturer)));

        if (DebugConfig2.isDebug()) {
            infoItems.add(ipIndex, new InfoItem(getResources().getString(R.string.about_device_ip)));
        }
    }

    @Override
    public BaseAdapter buildAdapter() {
        BaseListAdapter adapter = new BaseListAdapter<InfoItem>(getContext(),
                R.layout.item_about_device, infoItems) {
            @Override
            protected void convert(ListViewHolder holder, InfoItem data, int position) {
                holder.setText(R.id.name_text_view, data.getName());
                holder.setText(R.id.value_text_view, data.getValue());
            }
        };
        return adapter;
    }

    /**
     * Only sends requests. Device info comes back later through deviceInfoObserver, not through a
     * return value.
     */
    @Override
    public void refreshData() {
        if (device != null) {
            device.getControllerManager().getDeviceInfoStatus();
            device.getControllerManager().getLocationStatus();
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onViewCreated, so rows stop being updated once the
        // fragment is detached.
        super.onDetach();
        if (device != null) {
            device.getControllerManager().unregisterDeviceInfoObserver(deviceInfoObserver);
        }
    }

    /**
     * One list row: a label taken from string resources, and a value that stays null until the
     * observer fills it.
     */
    private class InfoItem {

        private String name;
        private String value;

        public InfoItem(String name) {
            this.name = name;
        }

        public InfoItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
