/*
 * Lets the user rename the last connected device. When the content view is created, the current
 * name is fetched on a background thread and placed in the edit field. If the device returns no
 * name, the product name from the launching intent is used instead. A title-bar action validates
 * the trimmed input and sends it with asyncSetDeviceName. On success the new name is broadcast, a
 * toast is shown and the activity finishes.
 */
package com.baidu.duer.smartmate.box.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceNameSettingFragment extends DecorBaseFragment {

    private DuerDevice device = null;

    private DeviceBean deviceBean = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_device_name_setting,
                container, false);
        return view;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        final NameViewHolder viewHolder =
                new NameViewHolder(getMActivity(), contentView);
        device = DuerApp.getInstance().getLastDevice();

        // The launching intent must carry extras. The bean read under "intent-key" may be null,
        // and it is only used as the fallback name source.
        deviceBean = (DeviceBean) getMActivity().getIntent().getExtras()
                .getParcelable("intent-key");

        if (device != null) {
            // syncGetDeviceName blocks, so it runs off the UI thread. The result is posted back
            // with runOnUiThread because the EditText may only be touched on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String deviceName =
                            device.syncGetDeviceName(getMActivity());
                    getMActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty name falls back to the product name; if that is
                            // missing too, the field keeps its layout default. setSelection with
                            // the text length puts the cursor after the last character.
                            if (TextUtils.isEmpty(deviceName)) {
                                if ((deviceBean != null) &&
                                        (deviceBean.getDuerfamilyProduct() != null)) {
                                    viewHolder.nameEditText.setText(deviceBean
                                            .getDuerfamilyProduct().getName());
                                    viewHolder.nameEditText
                                            .setSelection(deviceBean.getDuerfamilyProduct()
                                                    .getName().length());
                                }
                            } else {
                                viewHolder.nameEditText.setText(deviceName);
                                viewHolder.nameEditText.setSelection(deviceName.length());
                            }
                        }
                    });
                }
            }).start();
        }

        getActivityProxy().getTitleBar().setRightActionTextView
                (R.string.update_device_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a last device the action does nothing, just as the name fetch above is
                // skipped.
                if (device == null) {
                    return;
                }
                ConsoleLog.info(DeviceNameSettingFragment.class, "设置别名");

                final String name = viewHolder.nameEditText.getText().toString().trim();
                // The anchors require every character of the trimmed name to match, so find() acts
                // as a full match. "Living1" passes, while "My Box" fails on the space and "box!"
                // fails on the punctuation.
                Pattern p = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");//最基本的中英文数字
                Matcher m = p.matcher(name);
                if (TextUtils.isEmpty(name) || !m.find()) {
                    ToastUtils.showWarningToast(getMActivity(), R.string.bkname_refer);
                    return;
                }
                // The limit counts Java chars after trimming, so a 16-letter name is refused even
                // though it passed the pattern check.
                if (name.length() > 15) {
                    ToastUtils.showWarningToast(getMActivity(),
                            R.string.device_nick_max_length_refer);
                    return;
                }
                // On success, receivers get the new name under "intent-title" with action
                // DEVICE_NAME_CHANGED_ACTION before the screen closes. On error the callback's
                // message is shown and the screen stays open for another try.
                device.asyncSetDeviceName(getMActivity(), name, new IResponseCallback() {
                            @Override
                            public void onSuccess() {
                                Intent it = new Intent();
                                it.putExtra("intent-title", name);
                                it.setAction("DEVICE_NAME_CHANGED_ACTION");
                                getMActivity().sendBroadcast(it);
                                ToastUtils.showSuccessToast(getMActivity(),
                                        R.string.device_nick_update_succ);
                                getMActivity().finish();
                            }

                            @Override
                            public void onError(long errorCode, String errorMessage) {
                                ToastUtils.showWarningToast(getMActivity(), errorMessage);
                            }
                        });
            }
        });
    }

    public static class NameViewHolder {
        public View view;
        public EditText nameEditText;
        public ImageView clearImageView;

        /**
         * Wires the clear icon to empty the name field. Both view ids must exist in the inflated
         * layout.
         */
        public NameViewHolder(Activity activity, View view) {
            this.view = view;
            nameEditText = (EditText) view.findViewById(R.id.device_name_edit_text);
            clearImageView = (ImageView) view.findViewById(R.id.clear_image_view);
            clearImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nameEditText.setText("");
                }
            });
        }
    }
}
