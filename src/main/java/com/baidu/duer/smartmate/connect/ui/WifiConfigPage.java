/*
 * Drives the Wi-Fi credentials form on top of the inherited header. It wires the SSID spinner, the
 * password field, the show/hide toggle and the configure button, and passes a valid SSID and
 * password to the supplied ButtonClickListener. The configure button stays disabled until the
 * password has text. Pressing the button and pressing the keyboard's Done action both run
 * submitConfiguration, which validates before calling back. Callers fill the spinner through
 * setSsidList and toggle the 5 GHz note through setWifi5gReferVisible, and most user steps log a
 * StatServiceProxy event keyed by a Network_WIFI_ string.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.connect.callback.ConnectCallbacks;
import com.baidu.duer.smartmate.connect.view.spinner.BetterSpinner;

import java.util.List;

public class WifiConfigPage extends ConnectHeader {


    private ConnectCallbacks.ButtonClickListener wifiConnectCallback;
    private BetterSpinner ssidSpinner;
    private EditText passwordEdit;
    private TextView wifi5gReferView = null;
    private TextView showPasswordButton;
    private TextView configureButton;

    public WifiConfigPage(final ConnectCallbacks.ButtonClickListener wifiConnectCallback, final Activity activity) {
        // Must run first, because it binds the header views and the close button from the same
        // activity.
        super(activity);

        this.wifiConnectCallback = wifiConnectCallback;
        ssidSpinner = (BetterSpinner) activity.findViewById(R.id.wifi_ssid_view);
        // Tapping the spinner here only records a statistics event.
        ssidSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = DuerApp.getInstance().getText("Network_WIFI_0");
                StatServiceProxy.event(activity, "Network_WIFI_0", text, 1);
            }
        });
        passwordEdit = (EditText) activity.findViewById(R.id.wifi_password_view);
        // Caps input at 63 characters, the upper bound of a WPA passphrase; submitConfiguration
        // enforces the lower bound of 8.
        passwordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(63)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable edit) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence creds, int start,
                                      int before, int count) {

                // Only empty versus non-empty matters here: a length of 1 enables the button, but
                // submitConfiguration still rejects anything under 8.
                if (creds.length() == 0) {

                    // configureButton is assigned later in this constructor, which works because
                    // this callback only fires on later edits.
                    configureButton.setEnabled(false);
                } else {

                    configureButton.setEnabled(true);
                }
            }


        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard takes the same validation path as the button.
                // Returning true consumes the action; other actions return false and get default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitConfiguration(v);
                    return true;
                }

                return false;
            }
        });

        wifi5gReferView = (TextView) activity.findViewById(R.id.wifi_5g_refer);

        showPasswordButton = (TextView) activity.findViewById(R.id.show_wifi_password_btn);
        configureButton = (TextView) activity.findViewById(R.id.configure_wifi_btn);

        // Starts disabled because the password field starts empty and the watcher reacts only to
        // changes.
        configureButton.setEnabled(false);
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads its state from its own label: if it says show, it reveals the
                // password and switches the label to hide; otherwise it does the reverse.
                if (showPasswordButton.getText().toString().equals(v.getResources().getString(R.string.wifi_configuration_show_wifi_password))) {
                    showPasswordButton.setText(v.getResources().getString(R.string.wifi_configuration_hide_wifi_password));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    // Puts the cursor back at the end after the transformation swaps the displayed
                    // text.
                    passwordEdit.setSelection(passwordEdit.getText().length());

                    String text = DuerApp.getInstance().getText("Network_WIFI_2");
                    StatServiceProxy.event(activity, "Network_WIFI_2", text, 1);
                } else {
                    showPasswordButton.setText(v.getResources().getString(R.string.wifi_configuration_show_wifi_password));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    passwordEdit.setSelection(passwordEdit.getText().length());

                    String text = DuerApp.getInstance().getText("Network_WIFI_2");
                    StatServiceProxy.event(activity, "Network_WIFI_2", text, 1);
                }
            }
        });
        configureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConfiguration(v);
            }
        });
    }

    /**
     * Checks run in order: SSID empty, password empty, then a WPA passphrase shorter than 8. Only the first
     * failing check shows a warning.
     */
    private void submitConfiguration(View v) {
        String ssid = ssidSpinner.getText().toString();
        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.showWarningToast(v.getContext(), R.string.wifi_configuration_ssid_empty_hint);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showWarningToast(v.getContext(), R.string.wifi_configuration_password_empty_hint);
        } else if (pwd.length() < 8) {
            ToastUtils.showWarningToast(v.getContext(), R.string.wifi_configuration_password_illegal);
        } else {
            // With no listener, valid input does nothing and no event is logged; the fixed (byte)
            // -1 and null arguments go out unchanged on every submit.
            if (wifiConnectCallback != null) {
                wifiConnectCallback.onButtonClicked(ssid, pwd, (byte) -1, null);

                String text = DuerApp.getInstance().getText("Network_WIFI_3");
                StatServiceProxy.event(activity, "Network_WIFI_3", text, 1);
            }
        }
    }

    public void setSsidList(List<String> ssidList) {
        // A null or empty list leaves the spinner's current text and adapter untouched.
        if (ssidList == null || ssidList.isEmpty()) {
            return;
        }
        // Preselects the first SSID, so the form can be submitted without opening the list.
        ssidSpinner.setText(ssidList.get(0));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.item_wifi_ssid, ssidList);
        ssidSpinner.setAdapter(adapter);
    }

    public void setWifi5gReferVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hint gives up its space in the layout when hidden.
        wifi5gReferView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
