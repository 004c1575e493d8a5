/*
 * Shows a screen for a device whose binding is in an error state, and lets the user either bind it
 * again or delete it. The device is read once when the view is created: from the host activity's
 * intent extras under "intent-key", or else from the fragment arguments. Binding again opens the
 * connection guide with a fresh DeviceBean that carries only the product. Deleting picks one of
 * two paths from the device's origin: an SDK unoauth call keyed by cuid and client id, or a
 * DeviceApi unbind call keyed by device id. Both success paths end in deleteSuccess, which
 * broadcasts DEVICE_LIST_CHANGED_ACTION.
 */
package com.baidu.duer.smartmate.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.home.device.DeviceApi;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

public class DeviceBoundErrorFragment extends DecorBaseFragment implements View.OnClickListener {

    /**
     * Set in onContentViewCreated; if no parcelable was found it stays null, and then both button
     * actions return without doing anything.
     */
    DeviceBean device;
    TextView bindAgainButton;
    TextView deleteDeviceButton;
    /**
     * Created lazily on the first non-DCS delete and reused for later deletes from this fragment.
     */
    DeviceApi deviceRemover;


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_device_bound_error, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        // Activity extras win whenever the intent has any extras at all, so the arguments are not
        // consulted even if "intent-key" is absent from those extras.
        if (getMActivity().getIntent() != null && getMActivity().getIntent().getExtras() != null) {
            device = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        } else {
            device = getArguments().getParcelable("intent-key");
        }

        bindAgainButton = (TextView) view.findViewById(R.id.bind_again_button);
        bindAgainButton.setOnClickListener(this);

        deleteDeviceButton = (TextView) view.findViewById(R.id.delete_device_button);
        deleteDeviceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched against the stored button references; clicks from any other view are
        // ignored.
        if (view.equals(bindAgainButton)) {
            bindAgain();
        } else if (view.equals(deleteDeviceButton)) {
            deleteDevice();
        }
    }

    public void bindAgain() {
        if (device == null) {
            return;
        }

        ProductBean product = device.getDuerfamilyProduct();
        if (product == null) {
            return;
        }

        // Only the product is copied, so the connection guide starts as if for a new device of
        // that product.
        DeviceBean params = new DeviceBean();
        params.setDuerfamilyProduct(product);

        ConnectNavigator.showConnectionGuide(getMActivity(), params);
    }

    public void deleteDevice() {
        if (device == null) {
            return;
        }

        // A null origin is handled like "DCS", and the comparison is upper-cased, so "dcs" or
        // "Dcs" also take the SDK path.
        if (device.getDeviceFrom() == null || "DCS".equals(device.getDeviceFrom().toUpperCase())) {
            if (TextUtils.isEmpty(device.getClientId())) {
                ToastUtils.showWarningToast(getMActivity(), R.string.device_param_error);
                return;
            }

            // The progress bar is shown before the asynchronous call, and each callback dismisses
            // it before acting.
            showProgressBar();
            DuerDevice toUnbindDevice = DuerSDK.getDuerDevice(device.getCuid(), device.getClientId());
            toUnbindDevice.unoauth(new IResponseCallback() {
                @Override
                public void onSuccess() {
                    dismissProgressBar();
                    deleteSuccess();
                }

                @Override
                public void onError(long errorCode, String errorMessage) {
                    dismissProgressBar();
                    ToastUtils.showWarningToast(getMActivity(), errorMessage);
                }
            });
        } else {
            final String deviceId = device.getDeviceId();
            if (deviceId == null) {
                ToastUtils.showWarningToast(getMActivity(), R.string.device_param_error);
                return;
            }

            if (deviceRemover == null) {
                deviceRemover = new DeviceApi();
            }

            // Here the progress bar is driven by doBefore and doAfter, so it is also hidden after
            // an error, not only after success.
            deviceRemover.unbind(getMActivity(), deviceId, new ResultCallbackAdapter() {
                @Override
                public void doBefore(int requestId) {
                    showProgressBar();
                }

                @Override
                public void doSuccess(int requestId, boolean showProgress, Object response) {
                    deleteSuccess();
                }

                @Override
                public void doError(int requestId, int errorCode, String responseMessage) {
                    ToastUtils.showWarningToast(getMActivity(), responseMessage);
                }

                @Override
                public void doAfter(int requestId) {
                    dismissProgressBar();
                }
            });
        }
    }

    /**
     * Only broadcasts; it neither finishes nor navigates, and leaves any refresh to the receivers
     * of this action.
     */
    public void deleteSuccess() {
        Intent intent = new Intent();
        intent.setAction("DEVICE_LIST_CHANGED_ACTION");
        getMActivity().sendBroadcast(intent); // 发广播
    }

}
