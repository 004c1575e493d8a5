/*
 * Adds button callbacks to LoadingView's loading calls: one for editing, taking entryFrom and the
 * nickname, and one for going back.
 */
package com.baidu.duer.smartmate.user.presenter;

import com.baidu.duer.libcore.c.LoadingView;

/**
 * View contract for the nickname page.
 */
public interface NicknameContract {

    interface NicknameView extends LoadingView{

        void onEditNickNameBtnClicked(String entryFrom, String nickName);

        void onBackBtnClicked();
    }

}
