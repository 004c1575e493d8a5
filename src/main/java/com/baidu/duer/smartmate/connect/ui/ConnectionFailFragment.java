/*
 * Shows the connection failure screen: it reads the reason text, config net type and a flag from
 * the activity intent, sets the header, and wires retry buttons that fit the net type. Each retry
 * button restarts the connection flow for the intent's device with a fixed net type and closes
 * this activity. When the flag is true the reason is also shown in a dialog after a warning toast.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.main.bean.DeviceBean;

/**
 * 功能描述:<p/>
 * - 连接失败
 */
public class ConnectionFailFragment extends DecorBaseFragment {
    ConnectionFailViewHolder viewHolder = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_conn_fail, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        StatusBarUtils.clearDarkStatusBarIcon(getMActivity());
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView != null) {
            titleBarView.setVisibility(View.GONE);
        }

        viewHolder = new ConnectionFailViewHolder(getMActivity());
        viewHolder.setHeaderBackground(R.drawable.wifi_config_fail);
        viewHolder.setTitleText(R.string.connection_fail_title);
        // The reason text sent by the connecting screen; an empty string arrives when that screen
        // timed out.
        String subtitle = getMActivity().getIntent().getExtras().getString("intent-feature-act");
        viewHolder.setSubtitleText(subtitle);
        ConfigNetType type = (ConfigNetType) getMActivity().getIntent().getExtras().getSerializable("intent-config-net-type");
        // BLE_CENTRAL shares the BLE button layout, so its retries start BLE peripheral or AP
        // config; a null type wires no buttons.
        if (ConfigNetType.BLE_PERIPHERAL.equals(type)) {
            viewHolder.showBleButtons();
        } else if (ConfigNetType.AP.equals(type)) {
            viewHolder.showApButton();
        } else if (ConfigNetType.BLE_CENTRAL.equals(type)) {
            viewHolder.showBleButtons();//启用ble peripheral
        } else if (ConfigNetType.NONE.equals(type)) {
            viewHolder.showNoneButton();
        }
        //升级版本的提示信息
        boolean flag = getMActivity().getIntent().getExtras().getBoolean("intent-flag");
        if (flag) {
            showMessageDialog(subtitle);
        }
    }

    /**
     * Finds the result, progress and button views through the window's decor view and switches
     * between the two button layouts.
     */
    public class ConnectionFailViewHolder extends ConnectHeader {

        public LinearLayout progressLayout;
        public ImageView resultView;

        public View decorView;

        public TextView wifiButton;
        public TextView bleRetryButton;
        public LinearLayout bleReferBtnLayout;

        public TextView retryButton;
        public LinearLayout referBtnLayout;


        public ConnectionFailViewHolder(Activity activity) {
            super(activity);
            this.decorView = activity.getWindow().getDecorView();
            resultView = (ImageView) this.decorView.findViewById(R.id.result_view);
            progressLayout = (LinearLayout) this.decorView.findViewById(R.id.progress_layout);
            wifiButton = (TextView) this.decorView.findViewById(R.id.wifi_button);
            bleRetryButton = (TextView) this.decorView.findViewById(R.id.ble_retry_button);
            bleReferBtnLayout = (LinearLayout) this.decorView.findViewById(R.id.ble_refer_btn_layout);
            retryButton = (TextView) this.decorView.findViewById(R.id.retry_button);
            referBtnLayout = (LinearLayout) this.decorView.findViewById(R.id.refer_btn_layout);
        }

        /**
         * Shows the BLE layout: the Wi-Fi button retries with AP config and the BLE retry button
         * with BLE peripheral config.
         */
        public void showBleButtons() {
            bleReferBtnLayout.setVisibility(View.VISIBLE);
            referBtnLayout.setVisibility(View.GONE);

            wifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceBean devie = (DeviceBean) getMActivity().getIntent().getExtras().getParcelable("intent-key");
                    ConnectNavigator.startConnection(getMActivity(), devie, ConfigNetType.AP);
                    getMActivity().finish();
                }
            });

            bleRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceBean devie = (DeviceBean) getMActivity().getIntent().getExtras().getParcelable("intent-key");
                    ConnectNavigator.startConnection(getMActivity(), devie, ConfigNetType.BLE_PERIPHERAL);
                    getMActivity().finish();
                }
            });
        }

        /**
         * Shows the single retry button, which restarts AP config.
         */
        public void showApButton() {
            bleReferBtnLayout.setVisibility(View.GONE);
            referBtnLayout.setVisibility(View.VISIBLE);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceBean devie = (DeviceBean) getMActivity().getIntent().getExtras().getParcelable("intent-key");
                    ConnectNavigator.startConnection(getMActivity(), devie, ConfigNetType.AP);
                    getMActivity().finish();
                }
            });

        }


        /**
         * Shows the single retry button, which restarts the pairing-only NONE flow.
         */
        public void showNoneButton() {
            bleReferBtnLayout.setVisibility(View.GONE);
            referBtnLayout.setVisibility(View.VISIBLE);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceBean devie = (DeviceBean) getMActivity().getIntent().getExtras().getParcelable("intent-key");
                    ConnectNavigator.startConnection(getMActivity(), devie, ConfigNetType.NONE);
                    getMActivity().finish();
                }
            });

        }


        /**
         * Shows the single retry button, which restarts BLE central config.
         */
        public void showBleCentralButton() {
            bleReferBtnLayout.setVisibility(View.GONE);
            referBtnLayout.setVisibility(View.VISIBLE);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceBean devie = (DeviceBean) getMActivity().getIntent().getExtras().getParcelable("intent-key");
                    ConnectNavigator.startConnection(getMActivity(), devie, ConfigNetType.BLE_CENTRAL);
                    getMActivity().finish();
                }
            });

        }
    }

    /**
     * Shows a warning toast with the upgrade hint, then a dialog with the given message and one OK
     * button that only dismisses it.
     */
    private void showMessageDialog(String msg) {
        ToastUtils.showWarningToast(getMActivity(), R.string.device_upgrade_refer);

        DialogBuilder.Builder builder = new DialogBuilder().createBuilder(getMActivity());
        builder.setTitle(R.string.remind_alertdialog_title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

    }
}
