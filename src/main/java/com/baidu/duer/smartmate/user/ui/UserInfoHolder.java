/*
 * Account settings header that shows the user's nickname and bound phone, with a logout button and
 * a second clickable container. One shared click handler sends taps on those two views to the
 * AccountSettingContract listener, ignoring fast repeats and a null listener. refresh reads the
 * user info held by DuerApp and fills both texts, using fixed placeholder text for missing values.
 */
package com.baidu.duer.smartmate.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.user.presenter.AccountSettingContract;
import com.baidu.duer.smartmate.user.bean.UserInfo;

/**
 * 账户设置-用户信息.
 */
public class UserInfoHolder extends BaseViewHolder implements View.OnClickListener {
    private AccountSettingContract.AccountSettingView listener;
    public View rootView;
    public TextView nickNameText;
    public TextView phoneText;
    public TextView logoutButton;
    public RelativeLayout baiduCloudContainer;


    public UserInfoHolder(View itemView, AccountSettingContract.AccountSettingView listener) {
        super(itemView);
        this.rootView = itemView;
        this.listener = listener;
        nickNameText = (TextView) itemView.findViewById(R.id.nick_name);
        phoneText = (TextView) itemView.findViewById(R.id.bind_phone_number);
        logoutButton = (TextView) itemView.findViewById(R.id.login_out_btn);
        baiduCloudContainer = (RelativeLayout) itemView.findViewById(R.id.baidu_cloud_container);
        baiduCloudContainer.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (FastClickGuard.isFastClick()) {
            return;
        }
        // Compares against the stored views to tell the two registered targets apart; any other
        // view does nothing.
        if (v.equals(logoutButton)) {
            if (listener != null) {
                listener.showLogoutDialog();
            }
        } else if (v.equals(baiduCloudContainer)) {
            if (listener !=null ) {
                listener.openBaiduPanSetting();
            }
        }
    }

    /**
     * Does nothing until both text views exist. With no user or an empty uid, it shows a warning
     * toast and puts the placeholders in both fields.
     */
    public void refresh() {
        if (nickNameText != null && phoneText != null) {
            UserInfo info = DuerApp.getInstance().getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.getUid())) {
                bindUserInfo(info);
            } else {
                ToastUtils.showWarningToast(rootView.getContext(), R.string.toast_load_usr_info_failure);
                nickNameText.setText("未填写");
                phoneText.setText("未绑定");
            }
        }
    }

    /**
     * Each field falls back to its own placeholder independently; for example, a user with a name
     * but no phone shows the name and the unbound placeholder.
     */
    private void bindUserInfo(UserInfo info) {
        if (!TextUtils.isEmpty(info.getUname())) {
            nickNameText.setText(info.getUname());
        } else {
            nickNameText.setText("未填写");
        }

        if (!TextUtils.isEmpty(info.getPhone())) {
            phoneText.setText(info.getPhone());
        } else {
            phoneText.setText("未绑定");
        }
    }

}
