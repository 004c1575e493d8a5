/*
 * Lets the user edit the display name of one contact and save it to the server. The contact key
 * and current name come from the hosting activity's extras and prefill the text box. The title
 * bar's complete action checks the trimmed text and calls ContactPermissionApi.modifyContact. On
 * success it broadcasts the new name, sets the activity result and finishes; on failure it shows
 * the server's message and stays open.
 */
package com.baidu.duer.smartmate.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.user.api.ContactPermissionApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DumiContactNameSettingFragment extends DecorBaseFragment {

    /**
     * Read from the "intent-key" extra. It stays null when the intent has no extras, and is then
     * passed as null to modifyContact and to the success broadcast.
     */
    String contactKey;
    String currentName;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_device_name_setting, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        final NameSettingViews views = new NameSettingViews(getMActivity(), contentView);

        Bundle bundle = getMActivity().getIntent().getExtras();
        if (bundle != null) {
            contactKey = bundle.getString("intent-key");
            currentName = bundle.getString("intent-feature-act");
            views.nameEditText.setText(currentName);
        }
        getActivityProxy().getTitleBar().setRightActionTextView(R.string.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickGuard reports as too quick are dropped, so a double tap does
                // not send two modify requests.
                if (FastClickGuard.isFastClick()) {
                    return ;
                }
                final String name = views.nameEditText.getText().toString().trim();
                Pattern p = Pattern.compile("");
                Matcher m = p.matcher(name);
                if (!TextUtils.isEmpty(name) && m.find()) {
                    // Length is counted after trimming: a 15-char name is sent, while a 16-char
                    // name only shows the warning and keeps the screen open.
                    if (name.length() > 15) {
                        ToastUtils.showWarningToast(getMActivity(), R.string.bkname_max_length_refer);
                        return;
                    }
                    new ContactPermissionApi().modifyContact(getMActivity(), contactKey, name, new ResultCallbackAdapter() {
                        @Override
                        public void doBefore(int i) {
                            showProgressBar();
                        }

                        @Override
                        public void doSuccess(int i, boolean b, Object o) {
                            // One intent serves as both the broadcast and the activity result,
                            // carrying the key under "intent-key" and the new name under
                            // "intent-title". DumiContactsFragment registers for this action and
                            // reloads its list when it arrives.
                            Intent intent = new Intent();
                            intent.setAction("ADD_DUMI_CONTACT_ACTION");
                            intent.putExtra("intent-key", contactKey);
                            intent.putExtra("intent-title", name);
                            getMActivity().sendBroadcast(intent);
                            ToastUtils.showSuccessToast(getMActivity(), R.string.modify_bkname_succ);
                            dismissProgressBar();
                            // The result code is set before finish so the caller receives the same
                            // intent.
                            getMActivity().setResult(10, intent);
                            getMActivity().finish();
                        }

                        @Override
                        public void doError(int i, int i1, String s) {
                            // Progress is hidden first so the screen is usable again, then the
                            // server's message is shown.
                            dismissProgressBar();
                            ToastUtils.showWarningToast(getMActivity(), s);
                        }
                    });

                } else {
                    ToastUtils.showWarningToast(getMActivity(), R.string.bkname_refer);
                }
            }
        });

    }

    /**
     * Wraps the name box and its clear button found in the inflated layout; the clear button only
     * empties the box and saves nothing.
     */
    public class NameSettingViews {

        public EditText nameEditText;

        public ImageView clearImageView;

        public View contentView;

        public NameSettingViews(Activity activity, View rootView) {
            contentView = rootView;
            nameEditText = (EditText) rootView.findViewById(R.id.device_name_edit_text);

            clearImageView = (ImageView) rootView.findViewById(R.id.clear_image_view);
            clearImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nameEditText.setText("");
                }
            });
        }

    }

}
