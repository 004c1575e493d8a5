/*
 * Binds the About settings screen: it looks up each row container, shows the app version prefixed
 * with "V", and shows or hides the developer row from the stored DeviceUtils flag. Tapping the
 * version row five times within 700 ms toggles that flag, saves it through DeviceUtils.setFlag,
 * shows a toast and updates the developer row. The row's visibility therefore follows the flag
 * both at construction and after each toggle.
 */
package com.baidu.duer.smartmate.user.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.util.DeviceInfo2;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.duer.smartmate.user.presenter.AboutContract;

/**
 * 设置-关于.
 */
public class AboutSettingsHolder extends BaseViewHolder {
    public View rootView;
    public RelativeLayout guideContainer, agreementContainer, privacyContainer,
                    contactUsContainer, updatesContainer, developerContainer,versionContainer;
    public TextView versionText;

    public AboutSettingsHolder(View itemView, final AboutContract.AboutView listener) {
        super(itemView);
        this.rootView = itemView;
        guideContainer = (RelativeLayout) itemView.findViewById(R.id.user_guide_container);
        agreementContainer = (RelativeLayout) itemView.findViewById(R.id.user_agreement_container);
        privacyContainer = (RelativeLayout) itemView.findViewById(R.id.privacy_policy_container);
        contactUsContainer = (RelativeLayout) itemView.findViewById(R.id.contact_us_container);
        updatesContainer = (RelativeLayout) itemView.findViewById(R.id.check_updates_container);
        developerContainer = (RelativeLayout) itemView.findViewById(R.id.developer_container);
        // Reads the stored flag once so the developer row starts in the matching state; the click
        // handler re-reads it before each toggle.
        boolean isDeveloperMode = DeviceUtils.getFlag();
        developerContainer.setVisibility(isDeveloperMode ? View.VISIBLE : View.GONE);
        versionText = (TextView) itemView.findViewById(R.id.app_version_textview);
        String versionName = "V" + DeviceInfo2.getAppVersionName(itemView.getContext());
        versionText.setText(versionName);
        versionContainer = (RelativeLayout) itemView.findViewById(R.id.version_number);
        versionContainer.setOnClickListener(new View.OnClickListener() {
            // Holds the last five click times with the oldest at index 0; it starts all zero, so
            // early clicks are compared against 0.
            long[] mHits = new long[5];
            @Override
            public void onClick(View v) {
                // Shifts every entry one slot left, dropping the oldest time before the newest is
                // written to the last slot.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //实现左移，然后最后一个位置更新距离开机的时间
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Fires only when the fifth-most-recent click was within 700 ms of now. For
                // example, clicks at 1000, 1150, 1300, 1450 and 1600 give 1600 − 1000 = 600 ≤ 700,
                // so the toggle runs; a fifth click at 1800 gives 800 and does not.
                if (SystemClock.uptimeMillis() - mHits[0] <= 700) {
                    // Zeroes the history so the next toggle needs another full run of five fast
                    // clicks instead of firing again on the sixth.
                    System.arraycopy(new long[5],0,mHits,0,mHits.length);
                    // Inverts the stored flag and writes it back; the toast and the row visibility
                    // then follow the new value.
                    boolean isDeveloperMode = !DeviceUtils.getFlag();
                    DeviceUtils.setFlag(isDeveloperMode);
                    if (isDeveloperMode) {
                        ToastUtils.showSuccessToast(itemView.getContext(),R.string.developer_mode_opened);
                        developerContainer.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showSuccessToast(itemView.getContext(),R.string.developer_mode_closed);
                        developerContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
