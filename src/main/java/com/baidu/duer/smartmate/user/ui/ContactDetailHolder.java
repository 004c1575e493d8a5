/*
 * Shows the detail page for one contact: either the current user's own profile or another contact,
 * chosen by the runtime type of the info object passed in. The constructor pushes the back button
 * below the status bar, looks up the views, wires the back and edit-name clicks to the
 * NicknameContract listener, and then fills the views through bindInfo. Both clicks are dropped
 * while FastClickGuard reports a fast click. getBkNameText exposes the name view to callers.
 */
package com.baidu.duer.smartmate.user.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.user.presenter.NicknameContract;
import com.baidu.duer.smartmate.user.bean.DumiContactInfo;
import com.baidu.duer.smartmate.user.bean.MineUserInfo;

public class ContactDetailHolder extends BaseViewHolder {

    NicknameContract.NicknameView listener;
    ImageView backButton;
    ImageView portraitView;
    TextView bkNameText;
    ImageView editBkNameButton;
    TextView uidText;
    Switch strangerSwitch;
    RelativeLayout strangerCallContainer;
    RelativeLayout directCallContainer;
    LinearLayout callContainer;

    public ContactDetailHolder(View itemView, NicknameContract.NicknameView listener, Object info) {
        super(itemView);
        this.listener = listener;
        backButton = (ImageView) itemView.findViewById(R.id.back_iv);
        // Casts the back button's layout params to RelativeLayout params, which requires its
        // parent in the layout to be a RelativeLayout; otherwise the cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams backBtnLayoutParams = (RelativeLayout.LayoutParams)
                backButton.getLayoutParams();
        // Sets a top margin equal to the status-bar height so the button is not drawn under the
        // status bar; the left, right and bottom margins are set to 0.
        backBtnLayoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(itemView.getContext()), 0, 0);
        backButton.setLayoutParams(backBtnLayoutParams);

        portraitView = (ImageView) itemView.findViewById(R.id.dumi_portrait_view);
        bkNameText = (TextView) itemView.findViewById(R.id.contact_bkname);
        editBkNameButton = (ImageView) itemView.findViewById(R.id.edit_bkname_btn);
        strangerSwitch = (Switch) itemView.findViewById(R.id.stranger_switch);
        uidText = (TextView) itemView.findViewById(R.id.dumi_uid_textv);

        strangerCallContainer = (RelativeLayout)
                itemView.findViewById(R.id.stranger_call_container); // 拨打权限容器
        directCallContainer = (RelativeLayout)
                itemView.findViewById(R.id.direct_call_container); // 拨打权限示例容器
        callContainer = (LinearLayout) itemView.findViewById(R.id.call_relevant_container); // 拨打设置容器

        // Clicks are bound before bindInfo. For the user's own profile, bindInfo then hides the
        // edit button, so its listener stays attached but the button cannot be tapped.
        bindClicks();
        bindInfo(info);
    }

    /**
     * Picks the layout from the info object's type. Any object that is neither MineUserInfo nor
     * DumiContactInfo, including null, leaves every view as inflated.
     */
    private void bindInfo(Object info) {
        if (info instanceof MineUserInfo) {  //自己
            strangerCallContainer.setVisibility(View.VISIBLE);
            // Own profile: the stranger-call permission row is shown dimmed to 40% opacity, the
            // direct-call row is hidden, and the switch reflects whether strangers are allowed.
            strangerCallContainer.setAlpha((float) 0.4);
            directCallContainer.setVisibility(View.GONE);

            MineUserInfo mInfo = (MineUserInfo) info;
            ImageHelper.getInstance().displayImage(portraitView, mInfo.getHeadPic());
            bkNameText.setText(mInfo.getNickName());
            uidText.setText(mInfo.getUid());
            // The user's own nickname is not editable from this page, so the edit button is
            // hidden.
            editBkNameButton.setVisibility(View.GONE);
            strangerSwitch.setChecked(mInfo.getIsAllowStranger());
        } else if (info instanceof DumiContactInfo) { //别人
            // Other contact: the shown call row is swapped and the direct-call row is dimmed
            // instead. The edit button stays visible.
            strangerCallContainer.setVisibility(View.GONE);
            directCallContainer.setVisibility(View.VISIBLE);
            directCallContainer.setAlpha((float) 0.4);
            DumiContactInfo dumiContactInfo = (DumiContactInfo) info;
            final DumiContactInfo contactInfo = dumiContactInfo;
            ImageHelper.getInstance().displayImage(portraitView, contactInfo.getHeadPic());
            bkNameText.setText(contactInfo.getContactBkName());
            uidText.setText(contactInfo.getContactUid());
        }
    }

    private void bindClicks() {

        setOnClickListener(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                listener.onBackBtnClicked();
            }
        });
        setOnClickListener(editBkNameButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                // Passes the uid and name text currently shown, so the values are whatever
                // bindInfo, or any later write to these views, put there.
                listener.onEditNickNameBtnClicked(uidText.getText().toString(), bkNameText.getText().toString());
            }
        });

    }

    public TextView getBkNameText() {
        return bkNameText;
    }
}
