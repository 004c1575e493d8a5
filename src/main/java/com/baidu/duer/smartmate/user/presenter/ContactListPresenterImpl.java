/*
 * Presenter for the contact list that loads the user's profile and contacts through
 * ContactPermissionApi, deletes contacts, and reports back to the view. The profile is kept in the
 * userInfo field and mirrored in prefs through ContactCache, so a failed request can still show
 * the last saved copy. A successful delete also prunes the ContactCache object store, the
 * phone-number-keyed map that PhoneContactsPresenterImpl writes. destroy nulls the API reference,
 * so the load and delete methods must not be called after it.
 */
package com.baidu.duer.smartmate.user.presenter;

import android.app.Activity;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.user.api.ContactPermissionApi;
import com.baidu.duer.smartmate.user.bean.ContactInfo;
import com.baidu.duer.smartmate.user.bean.DumiContactInfo;
import com.baidu.duer.smartmate.user.bean.MineUserInfo;
import com.baidu.duer.smartmate.util.ContactCache;

import java.util.HashMap;

public class ContactListPresenterImpl implements ContactListContract.ContactListPresenter {

    ContactListContract.ContactListView view;
    ContactPermissionApi requestManager;
    Activity activity;
    /**
     * Shown after a failed profile request when no cached copy was cast into place; every
     * successful load replaces it.
     */
    MineUserInfo userInfo = new MineUserInfo();

    public ContactListPresenterImpl(ContactListContract.ContactListView phoneContactsView, Activity activity) {
        checkNotNull(phoneContactsView, "phoneContactsView cannot be null!");
        checkNotNull(activity, "activity cannot be null!");
        this.view = phoneContactsView;
        this.activity = activity;
        this.requestManager = new ContactPermissionApi();
    }

    private void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new Error(message);
        }
    }

    @Override
    public void loadUserInfo() {
        Object object = ContactCache.loadObjectFromPrefs(activity);
        try {
            // A cached value of another type throws ClassCastException here; it is printed and the
            // previous userInfo stays.
            userInfo = (MineUserInfo)object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestManager.getUserInfo(activity, new ResultCallbackAdapter() {

            @Override
            public void doBefore(int resultCode) {
                view.showPreLoading();
            }

            @Override
            public void doError(int resultCode, int errorCode, String errorMessage) {
                view.hideLoading();

                // Falls back to whatever profile was held before the request, whether cached or
                // the default.
                view.onGetMineUserInfo(userInfo);
            }

            @Override
            public void doSuccess(int resultCode, boolean fromCache, Object responseObj) {
                onUserInfoLoaded(resultCode, fromCache, (MineUserInfo)responseObj);
            }

            public void onUserInfoLoaded(int resultCode, boolean fromCache, MineUserInfo mineUserInfo) {
                // The field and prefs are updated before the view, so a later failed request shows
                // this copy.
                userInfo = mineUserInfo;
                ContactCache.saveObjectToPrefs(mineUserInfo, activity);
                view.onGetMineUserInfo(mineUserInfo);
            }

        });
    }

    @Override
    public void loadContacts() {
        // No doBefore override, so no loading indicator is shown for this request, yet loading is
        // hidden on both outcomes.
        requestManager.getContacts(activity, new ResultCallbackAdapter() {

            @Override
            public void doError(int resultCode, int errorCode, String errorMessage) {
                view.showFailedError(resultCode);
                view.hideLoading();
                view.onGetContacts(null);
            }
            @Override
            public void doSuccess(int resultCode, boolean fromCache, Object responseObj) {
                onContactsLoaded(resultCode, fromCache, (DumiContactInfo.DumiContactsData)responseObj);
            }

            public void onContactsLoaded(int resultCode, boolean fromCache, DumiContactInfo.DumiContactsData dumiContactInfoData) {
                // A null response leaves the view's list untouched and only hides loading.
                if (dumiContactInfoData != null) {
                    view.onGetContacts(dumiContactInfoData.getList());
                }
                view.hideLoading();
            }

        });
    }

    @Override
    public void deleteContact(final DumiContactInfo contact, final ContactListContract.ContactActionCallback callback) {
        // A null contact returns without invoking the callback, so the caller gets no result.
        if (contact == null) {
            return;
        }

        requestManager.deleteContact(activity, contact.getContactUid(), new ResultCallbackAdapter() {
            @Override
            public void doBefore(int resultCode) {
                view.showPreLoading();
            }

            @Override
            public void doError(int resultCode, int errorCode, String errorMessage) {
                // callback must be non-null, because it is invoked on both outcomes.
                callback.onFailure();
                view.hideLoading();
                view.showFailedError(resultCode);
            }
            @Override
            public void doSuccess(int resultCode, boolean fromCache, Object responseObj) {
                callback.onSuccess();
                // The local cache is pruned only after the server confirms the delete.
                removeCachedContact(contact);
                view.hideLoading();
            }
        });
    }

    private void removeCachedContact(DumiContactInfo contactInfo) {
        Object object = ContactCache.loadObject(activity);
        // Any exception, such as a null or wrongly typed cached object, is printed and nothing is
        // written back.
        try {
            HashMap<String, ContactInfo> oldContacts = (HashMap<String, ContactInfo>)object;
            if (oldContacts.isEmpty()) {
                return;
            }

            // Matches on the Dumi uid but removes by phone number, the map's key. The break is
            // needed because removing from a HashMap while iterating its values could make the
            // next iteration throw ConcurrentModificationException.
            for (ContactInfo contact : oldContacts.values()) {
                if (contact.getDumiUid().equals(contactInfo.getContactUid())) {
                    oldContacts.remove(contact.getPhoneNum());
                    break;
                }
            }
            // Written back even when no entry matched.
            ContactCache.saveObject(oldContacts, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // The null check makes a second destroy call a no-op.
        if (requestManager != null) {
            requestManager.cancelTask(activity);
            requestManager = null;
        }
    }
}
