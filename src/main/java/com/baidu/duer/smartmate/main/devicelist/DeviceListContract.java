/*
 * Pairs the device-list screen's view interface with the presenter actions it calls. The presenter
 * drives loading, completion, failure, progress and error feedback through the view, and the view
 * sends user actions and lifecycle events back to the presenter.
 */
package com.baidu.duer.smartmate.main.devicelist;

import com.baidu.duer.smartmate.base.view.ProgressBarControl;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.main.ui.DeviceListFragment;

import java.util.List;

public class DeviceListContract {
    public interface DeviceListView extends ProgressBarControl {
        // 通知界面启动加载
        void onLoadingStarted();

        // 通知界面设备列表获取失败
        void onLoadingFailed();

        // 通知界面设备列表加载完毕
        void onLoadingCompleted(List<DeviceListFragment.DeviceItem> devices);

        /**
         * Called after an authentication result changes the online flag of an item that was
         * already handed over in onLoadingCompleted.
         */
        void notifyAdapterDataChanged();

        void showUpdateDialog(DeviceBean device);

        void invalidStatusShow(DeviceBean device);

        /**
         * Called after a successful unbind so the view can reload the list.
         */
        void refreshData();

        /**
         * Receives the error message from a failed unbind.
         */
        void showErrorToast(String msg);

    }

    public interface DeviceListActions {

        // 加载已绑定设备列表
        void loadDevices();

        // 取消加载
        void cancelLoading();

        // 连接设备
        void connectDevices();

        // 选择某设备
        void selectDevice(int pos);

        // 解绑定设备
        void unbindDevice(DeviceBean device);

        // 释放资源
        void onDestroy();

        void onResume();

        void onPause();
    }
}
