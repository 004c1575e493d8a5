/*
 * Hides the title bar and hands the view, itself as NicknameView, and the "intent-feature-act"
 * argument to a ContactDetailHolder that fills the screen and raises the button events. Editing a
 * back name opens DumiContactNameSettingFragment for a result, and a returned name is written
 * straight into the holder's back-name text. The loading callbacks do nothing here.
 */
package com.baidu.duer.smartmate.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.user.presenter.NicknameContract;

/**
 * Details of the own profile or of a contact ("intent-feature-act"); a contact's back name can be
 * edited.
 */
public class ContactDetailFragment extends DecorBaseFragment implements NicknameContract.NicknameView {

    /** Request code of the rename screen, which answers with result RESULT_RENAMED. */
    private static final int REQUEST_RENAME = 10;
    /**
     * Only the result code is compared in onActivityResult; the request code is never checked.
     */
    private static final int RESULT_RENAMED = 10;

    private ContactDetailHolder holder;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_contact_detail, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        getActivityProxy().setTitleBarVisible(false, this);
        Bundle args = getArguments();
        // Missing arguments give the holder null in place of a profile or contact.
        holder = new ContactDetailHolder(contentView, this, args == null ? null : args.getSerializable("intent-feature-act"));
    }

    @Override
    public void onEditNickNameBtnClicked(String uid, String nickName) {
        Bundle bundle = new Bundle();
        // The key "intent-feature-act" carries a profile into this screen but the current nickname
        // into the rename screen; the uid goes under "intent-key".
        bundle.putString("intent-key", uid);
        bundle.putString("intent-feature-act", nickName);
        BaseIntent.showFragmentAct(getMActivity(), getString(R.string.bkname_setting_title),
                DumiContactNameSettingFragment.class, bundle, REQUEST_RENAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_RENAMED with an intent updates the text, reading the new name
        // from "intent-title"; a cancelled rename leaves the old name shown.
        if (resultCode == RESULT_RENAMED && data != null && holder != null) {
            holder.getBkNameText().setText(data.getStringExtra("intent-title"));
        }
    }

    @Override
    public void onBackBtnClicked() {
        // Back closes the whole hosting activity, not just this fragment.
        getMActivity().finish();
    }

    @Override
    public void showPreLoading() {
    }

    @Override
    public void showFailedError(int errCode) {
    }

    @Override
    public void hideLoading() {
    }
}
