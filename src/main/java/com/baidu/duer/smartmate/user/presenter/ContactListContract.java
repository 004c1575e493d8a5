/*
 * Contract for the contact list page: the presenter loads the user's own profile and the contact
 * list and reports them through ContactListView. Removing a contact reports its outcome through a
 * per-call ContactActionCallback instead of the view.
 */
package com.baidu.duer.smartmate.user.presenter;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;
import com.baidu.duer.smartmate.user.bean.DumiContactInfo;
import com.baidu.duer.smartmate.user.bean.MineUserInfo;

import java.util.List;

public interface ContactListContract {

    /**
     * A callback to get the result of removing a contact.
     */
    public interface ContactActionCallback {
        void onSuccess();
        void onFailure();
    }


    public interface ContactListView extends LoadingView{

        /**
         * Receives null when the contact request fails.
         */
        void onGetContacts(List<DumiContactInfo> contacts);

        void onGetMineUserInfo(MineUserInfo userInfo);

    }

    public interface ContactListPresenter extends ResultCallback{

        void loadUserInfo();

        void loadContacts();

        void deleteContact(DumiContactInfo contact, ContactActionCallback callback);

    }
}
