package com.baidu.duer.smartmate.user.presenter;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;
import com.baidu.duer.smartmate.user.bean.ContactInfo;

import java.util.List;

/**
 * Phone Contacts page will call presenter and presenter will call this contract to set the view.
 */
public interface PhoneContactsContract {

    interface PhoneContactsView extends LoadingView{

        void onAddContactResult(boolean result);

        /**
         * contacts is null when the uid query fails; otherwise it holds only contacts that matched
         * a user.
         */
        void onContactsDataReceived(List<ContactInfo> contacts);

    }

    interface PhoneContactsPresenter extends ResultCallback{

        void addContact(ContactInfo contact);

        void saveContacts();

        void loadPhoneContacts();

        void loadCachedContacts();

        /**
         * The flag only decides whether loading is shown for this query.
         */
        void queryContacts(boolean isNeedShowLoading);

    }
}
