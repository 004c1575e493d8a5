/*
 * Shows a fixed list of device detail rows, then fetches the user's binding over HTTP and, when
 * that binding reports isAdminSelf, adds a title-bar action that opens a socket connection with
 * the binding's user id, its ruf id and the current bduss value. onContentViewCreated builds the
 * list first and then starts the fetch. The HTTP callback hops to the UI thread and hands the
 * result to onDeviceInfoLoaded, which stores it in deviceInfo. A tap on the action runs
 * showConnectedPrompt, which reads deviceInfo and lazily creates the shared RavenSocketManager;
 * onDestroy disconnects that manager through showFailedPrompt.
 */
package com.baidu.ravenh.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.material.MaterialDecorBaseFragment;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.ravenh.data.DeviceDetailList;
import com.baidu.ravenh.data.RavenHttpApi;
import com.baidu.ravenh.model.DeviceDetailItem;
import com.baidu.ravenh.model.RufBinding;
import com.baidu.ravenh.util.RavenSocketManager;
import com.baidu.duer.smartmate.R;
import com.duer.xlog.LogManager;

/**
 * 脑虫信息Fragment
 */
public class RavenHDeviceFragment extends DecorBaseFragment {

    /**
     * Looked up through the host activity's view hierarchy rather than the inflated content view,
     * so the layout must already be attached to the activity when initDeviceList runs.
     */
    private ListView deviceDetailList;
    /**
     * Backed by the static DeviceDetailList.deviceDetailItems list, so every instance of this
     * fragment shows the same rows.
     */
    private BaseListAdapter<DeviceDetailItem> deviceAdapter;

    /**
     * Stays null until the first tap on the title-bar action, then is reused for later taps and
     * disconnected in onDestroy.
     */
    private RavenSocketManager bdussRefresher;
    /**
     * Null until the HTTP call returns a non-null binding; while it is null, showConnectedPrompt
     * returns at once and no title-bar action exists.
     */
    private RufBinding deviceInfo;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_raven_h_device, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // Clears the title text; the null check covers hosts that provide no title bar layout.
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setTitle("");
        }
        initDeviceList();
        loadDeviceInfo();
    }

    private void initDeviceList() {
        deviceDetailList = (ListView) getMActivity().findViewById(R.id.device_detial_list);
        // Each row binds four resource ids (icon, title and two description lines) taken from its
        // DeviceDetailItem; nothing in the row depends on the fetched binding.
        deviceAdapter = new BaseListAdapter<DeviceDetailItem>(getMActivity(), R.layout.item_devide_detail, DeviceDetailList.deviceDetailItems) {
            @Override
            protected void convert(ListViewHolder holder, DeviceDetailItem deviceDetailItem, int position) {
                holder.setImageResource(R.id.device_detail_icon, deviceDetailItem.getIconRes());
                ((TextView)holder.getView(R.id.device_detail_title)).setText(deviceDetailItem.getTitleRes());
                ((TextView)holder.getView(R.id.device_detail_desc_top)).setText(deviceDetailItem.getDescTopRes());
                ((TextView)holder.getView(R.id.device_detail_desc_bottom)).setText(deviceDetailItem.getDescBottomRes());
            }
        };
        deviceDetailList.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any socket connection opened from the title-bar action; does nothing if the
        // action was never tapped.
        showFailedPrompt();
    }

    private void loadDeviceInfo() {
        // Both callbacks post their UI work through runOnUiThread and skip it entirely when the
        // activity is already destroyed at callback time.
        RavenHttpApi.getInstance().getRavenRufIdByRavenUserId(getMActivity(), new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int tag, boolean needCache, Object resultObject) {
                // A null result passes this cast and is later ignored by onDeviceInfoLoaded.
                final RufBinding binding = (RufBinding)resultObject;
                LogManager.getLogger("RavenSocketIO").f("refreshBduss getRufId succeed: " + binding);
                if (!getMActivity().isDestroyed()) {
                    getMActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceInfoLoaded(binding);
                        }
                    });
                }
            }

            @Override
            public void doError(int tag, int errorCode, final String message) {
                LogManager.getLogger("RavenSocketIO").f("Failed to get user id, " + message);
                if (!getMActivity().isDestroyed()) {
                    getMActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On error deviceInfo stays null, so no title-bar action is ever added
                            // for this fragment instance.
                            ToastUtils.showWarningToast(getMActivity(), R.string.refresh_bduss_failed_ruf);
                        }
                    });
                }
            }
        });
    }

    private void onDeviceInfoLoaded(RufBinding info) {
        // A null binding leaves any earlier deviceInfo and title-bar action untouched.
        if (info == null) {
            return;
        }
        deviceInfo = info;

        // Non-admin bindings are stored but get no action, so showConnectedPrompt can only be
        // reached when isAdminSelf is true.
        if (deviceInfo.isAdminSelf()) {
            TitleBarView titleBar;
            // Prefers the parent fragment's title bar when nested in a MaterialDecorBaseFragment,
            // otherwise uses the activity proxy's title bar.
            if (getParentFragment() != null && getParentFragment() instanceof MaterialDecorBaseFragment) {
                titleBar = ((MaterialDecorBaseFragment)getParentFragment()).getTitleBar();
            } else {
                titleBar = getActivityProxy().getTitleBar();
            }

            // With no title bar available the binding is still stored, but the user has no way to
            // start the connection.
            if (titleBar != null) {
                titleBar.setRightActionTextView(R.string.device_detail_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConnectedPrompt();
                    }
                });
            }
        }
    }

    private void showConnectedPrompt() {
        if (deviceInfo == null) {
            return;
        }

        // The progress bar shown here is dismissed on each of the three outcomes: the success
        // callback, the failure callback and a synchronous exception.
        showProgressBar();
        try {
            // Read at tap time, so each tap sends whatever bduss value the app holds at that
            // moment.
            String bduss = DuerApp.getInstance().getBduss();
            if (bdussRefresher == null) {
                bdussRefresher = new RavenSocketManager();
            }
            // Success and failure arrive through the listener and are moved to the UI thread; when
            // the activity is destroyed by then, neither the progress bar nor the toast is
            // touched.
            bdussRefresher.connect(deviceInfo.getUserId(), deviceInfo.getRufId(), bduss, new RavenSocketManager.ConnectionListener() {
                @Override
                public void onSuccess() {
                    if (!getMActivity().isDestroyed()) {
                        getMActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressBar();
                                ToastUtils.showSuccessToast(getMActivity(), R.string.refresh_bduss_succeed);
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {
                    if (!getMActivity().isDestroyed()) {
                        getMActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressBar();
                                ToastUtils.showWarningToast(getMActivity(), R.string.refresh_bduss_failed);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous exceptions thrown by getBduss, the manager constructor or
            // connect, and handles them directly on the calling thread.
            LogManager.getLogger("RavenSocketIO").e("Refresh bduss exception", e);
            dismissProgressBar();
            ToastUtils.showWarningToast(getMActivity(), R.string.refresh_bduss_failed);
        }
    }

    private void showFailedPrompt() {
        // Null when the user never tapped the action, since the manager is only created in
        // showConnectedPrompt.
        if (bdussRefresher != null) {
            bdussRefresher.disconnect();
        }
    }
}
