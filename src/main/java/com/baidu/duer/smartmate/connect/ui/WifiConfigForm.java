/*
 * Wraps the Wi-Fi setup form view: an SSID spinner, a password field with a show/hide toggle, an
 * EAP check box and an identity field. The configure button and the keyboard's done action both
 * submit through submitForm. submitForm checks that the SSID and password are present and then
 * passes all four values to the listener. The configure button stays disabled until the password
 * has text. Several taps also log stat events keyed by Network_WIFI_ names, with labels read from
 * DuerApp.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.connect.callback.ConnectCallbacks;
import com.baidu.duer.smartmate.connect.view.spinner.BetterSpinner;
import com.baidu.duer.smartmate.a.StatServiceProxy;

import java.util.List;

/**
 * 配网表单控制器
 */
public class WifiConfigForm extends BaseViewHolder {
    public View rootView;
    /**
     * May be null; a valid submit then does nothing.
     */
    private ConnectCallbacks.ButtonClickListener listener;

    private BetterSpinner ssidSpinner;
    private EditText passwordEdit;
    private TextView showPasswordButton;
    private TextView configureButton;
    private CheckBox eapCheckBox; // EAP认证CheckBox
    private EditText identityEdit; // 用户身份EditText

    /**
     * WifiConfigForm构造函数
     *
     * @param listener 点击配网按钮时回调的监听器
     */
    public WifiConfigForm(final ConnectCallbacks.ButtonClickListener listener, View view) {
        super(view);
        rootView = view;
        this.listener = listener;

        this.ssidSpinner = (BetterSpinner) rootView.findViewById(R.id.wifi_ssid_view);
        // This listener only logs a stat event.
        this.ssidSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnName = DuerApp.getInstance().getText("Network_WIFI_0");
                StatServiceProxy.event(rootView.getContext(), "Network_WIFI_0", btnName, 1);

            }
        });

        this.passwordEdit = (EditText) rootView.findViewById(R.id.wifi_password_view);
        // Caps the password at 63 characters, the longest WPA passphrase.
        this.passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The configure button follows the password: empty text disables it and any text
                // enables it, so the button alone cannot submit a blank password.
                if (s.length() == 0) {
                    configureButton.setEnabled(false);
                } else {
                    configureButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the done action submits; returning true consumes it, while other actions
                // fall through to default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    submitForm(textView);
                    return true;
                }
                return false;
            }
        });

        this.showPasswordButton = (TextView) rootView.findViewById(R.id.show_wifi_password_btn);
        this.configureButton = (TextView) rootView.findViewById(R.id.configure_wifi_btn);
        // Starts disabled because the password field starts empty.
        this.configureButton.setEnabled(false);
        this.setOnClickListener(this.showPasswordButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the state. If it reads as show, the password is
                // revealed and the label turns to hide; otherwise the password is masked again.
                // Both ways log the same event.
                if (showPasswordButton.getText().toString().equals(v.getResources().getString(R.string.wifi_configuration_show_wifi_password))) {
                    showPasswordButton.setText(v.getResources().getString(R.string.wifi_configuration_hide_wifi_password));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String btnName = DuerApp.getInstance().getText("Network_WIFI_2");
                    StatServiceProxy.event(rootView.getContext(), "Network_WIFI_2", btnName, 1);
                } else {
                    showPasswordButton.setText(v.getResources().getString(R.string.wifi_configuration_show_wifi_password));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String btnName = DuerApp.getInstance().getText("Network_WIFI_2");
                    StatServiceProxy.event(rootView.getContext(), "Network_WIFI_2", btnName, 1);
                }
            }
        });

        this.setOnClickListener(this.configureButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm(v);
            }
        });

        identityEdit = (EditText) rootView.findViewById(R.id.identity_edit_text);
        eapCheckBox = (CheckBox) rootView.findViewById(R.id.eap_check_box);
    }

    private void submitForm(View view) {
        String ssid = ssidSpinner.getText().toString();
        String password = passwordEdit.getText().toString();
        // The check box becomes 1 when checked and 0 otherwise, passed to the listener as a byte.
        byte eapEnabled = (byte) (eapCheckBox.isChecked() ? 1 : 0);
        String identity = identityEdit.getText().toString();

        // Validation stops at the first failure with a warning toast, and nothing reaches the
        // listener. An empty SSID is reported before an empty password.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.showWarningToast(view.getContext(), R.string.wifi_configuration_ssid_empty_hint);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showWarningToast(view.getContext(), R.string.wifi_configuration_password_empty_hint);
            return;
        }

        if (listener != null) {
            listener.onButtonClicked(ssid, password, eapEnabled, identity);
            // The submit event is logged only after the listener has been called.
            String btnName = DuerApp.getInstance().getText("Network_WIFI_3");
            StatServiceProxy.event(rootView.getContext(), "Network_WIFI_3", btnName, 1);
        }
    }

    public void updateSsidList(List<String> ssids) {
        // A null or empty list leaves the spinner's text and choices unchanged.
        if (ssids == null || ssids.isEmpty()) {
            return;
        }

        // The first SSID is shown as the default choice, then the whole list becomes the dropdown.
        ssidSpinner.setText(ssids.get(0));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.item_wifi_ssid, ssids);
        ssidSpinner.setAdapter(adapter);
    }
}
