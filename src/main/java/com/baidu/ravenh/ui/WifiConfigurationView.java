/*
 * Binds the Wi-Fi setup layout: it shows the SSID, takes a password and, on enterprise networks,
 * an identity, toggles password visibility and forwards the input to the presenter. setWifiInfo
 * decides whether the identity field is visible, and onConfigureClick later uses that same
 * visibility to decide whether an identity is required. The configure button and the keyboard's
 * Done action both lead to onConfigureClick, and the close button calls presenter.closeView.
 */
package com.baidu.ravenh.ui;

import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.R;
import com.baidu.ravenh.presenter.RavenHNavigatorView;

/**
 * Wifi配网activity页面View
 */
public class WifiConfigurationView extends com.baidu.duer.libcore.holder.BaseViewHolder {
    private RavenHNavigatorView presenter;
    public View rootView;
    private TextView ssidView;
    private EditText passwordView;
    private TextView passwordTipTitleView;
    private TextView passwordTipView;
    private TextView showPasswordButton;
    private TextView configureButton;
    public View identityLayout;
    private EditText identityEditText;

    public WifiConfigurationView(RavenHNavigatorView presenter, View rootView) {
        super(rootView);
        this.presenter = presenter;
        this.rootView = rootView;
        ssidView = (TextView) rootView.findViewById(R.id.wifi_ssid_view);
        passwordView = (EditText) rootView.findViewById(R.id.wifi_password_view);
        passwordTipTitleView = (TextView) rootView.findViewById(R.id.wifi_type_tip_title_view);
        passwordTipView = (TextView) rootView.findViewById(R.id.wifi_type_tip_view);

        View closeButton = rootView.findViewById(R.id.close_button);
        // Caps input at 63 characters, the maximum length of a WPA passphrase.
        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done runs the same validation as the configure button and consumes the event;
                // other IME actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onConfigureClick(v);
                    return true;
                }
                return false;
            }
        });
        showPasswordButton = (TextView) rootView.findViewById(R.id.show_wifi_password_btn);
        configureButton = (TextView) rootView.findViewById(R.id.configure_wifi_btn);

        setOnClickListener(showPasswordButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current mode is read from the button's label: if it reads "show", the
                // password is revealed and the label switches to "hide", and the other way round.
                // Both branches log the same statistics event.
                if (showPasswordButton.getText().toString().equals(view.getResources().getString(R.string.show_wifi_password))) {
                    showPasswordButton.setText(view.getResources().getString(R.string.hide_wifi_password));
                    // HideReturnsTransformationMethod displays the password as plain text.
                    passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String shortTag = DuerApp.getInstance().getText("Network_WIFI_2");
                    StatServiceProxy.event(rootView.getContext(), "Network_WIFI_2", shortTag, 1);
                } else {
                    showPasswordButton.setText(view.getResources().getString(R.string.show_wifi_password));
                    passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String shortTag = DuerApp.getInstance().getText("Network_WIFI_2");
                    StatServiceProxy.event(rootView.getContext(), "Network_WIFI_2", shortTag, 1);
                }
            }
        });

        setOnClickListener(configureButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfigureClick(v);
            }
        });

        setOnClickListener(closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.closeView();
            }
        });

        identityEditText = (EditText) rootView.findViewById(R.id.identity_edit_text);
        identityLayout = rootView.findViewById(R.id.wifi_identity_layout);
    }

    /**
     * 点击连接wifi按钮
     */
    private void onConfigureClick(View v) {
        String password = passwordView.getText().toString();
        String identity = null;
        // The identity is only read while its field is visible; otherwise null goes to the
        // presenter.
        if (identityLayout.getVisibility() == View.VISIBLE) {
            identity = identityEditText.getText().toString();
        }
        // Validation order is identity first, then password; a visible but empty identity field
        // blocks the request before the password is checked.
        if (identityLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(identity)) {
            // eap 信息不完整
            ToastUtils.showWarningToast(v.getContext(), R.string.alert_input_wifi_name);
            return;
        }
        // An empty password is always rejected, so the flow cannot proceed for a network without a
        // password.
        if (TextUtils.isEmpty(password)) {
            // 密码为空
            ToastUtils.showWarningToast(v.getContext(), R.string.wifi_password_empty_hint);
            return;
        }
        presenter.goConfiguringActivity(identity, password);
    }

    public void setWifiInfo(String ssid, String identitySuffix) {
        // A non-null identity switches the page to EAP mode, pre-fills the field and shows the EAP
        // hints; null switches it to WPA mode.
        if (identitySuffix != null) {
            identityLayout.setVisibility(View.VISIBLE);
            identityEditText.setText(identitySuffix);
            passwordTipView.setText(R.string.hint_input_eap_info);
            passwordTipTitleView.setText(R.string.hint_input_eap_title);
        } else {
            identityLayout.setVisibility(View.GONE);
            passwordTipView.setText(R.string.hint_input_wpa_info);
            passwordTipTitleView.setText(R.string.hint_input_wpa_title);
        }
        ssidView.setText(ssid);
    }
}
