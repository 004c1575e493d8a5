/*
 * Reads the device's phone contacts, asks PhoneUidApi which of their numbers belong to Dumi users,
 * and adds such users as contacts through ContactPermissionApi. Two maps keyed by normalized phone
 * number hold the state: phoneContacts is the address book, and addedContacts holds the Dumi
 * matches written to ContactCache. loadPhoneContacts must run before queryContacts, which sends
 * only numbers already in phoneContacts. loadCachedContacts shows the saved matches without a
 * request.
 */
package com.baidu.duer.smartmate.user.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.user.api.ContactPermissionApi;
import com.baidu.duer.smartmate.user.api.PhoneUidApi;
import com.baidu.duer.smartmate.user.bean.ContactInfo;
import com.baidu.duer.smartmate.user.bean.QueryContactsDataRelevant;
import com.baidu.duer.smartmate.util.ContactCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation of the presenter that is responsible for loading the phone's contacts and success to
 * add contact.  It will check if a contact has been dumi user and display it.
 */

public class PhoneContactsPresenterImpl implements PhoneContactsContract.PhoneContactsPresenter {

    PhoneContactsContract.PhoneContactsView view;

    PhoneUidApi queryManager;
    ContactPermissionApi requestManager;
    Activity activity;

    HashMap<String, ContactInfo> phoneContacts = new HashMap<String, ContactInfo>();
    /**
     * Gates saveContacts. It is cleared when an add or query request starts and set when the
     * request ends or the cache loads, so a save while a request is pending writes nothing.
     */
    boolean dataLoaded = false;
    /**
     * Dumi users keyed by phone number; this map is saved to and restored from ContactCache.
     */
    HashMap<String, ContactInfo> addedContacts = new HashMap<String, ContactInfo>();

    public PhoneContactsPresenterImpl(PhoneContactsContract.PhoneContactsView phoneContactsView, Activity activity) {
        checkNotNull(phoneContactsView, "phoneContactsView cannot be null!");
        checkNotNull(activity, "activity cannot be null!");
        this.view = phoneContactsView;
        this.activity = activity;
        this.requestManager = new ContactPermissionApi();
        this.queryManager = new PhoneUidApi();
    }

    private void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new Error(message);
        }
    }

    @Override
    public void addContact(final ContactInfo contact) {
        if (contact == null) {
            return;
        }
        dataLoaded = false;
        requestManager.createContact(activity, contact.getDumiUid(), contact.getName(), "phone_contacts", new ResultCallbackAdapter() {
            @Override
            public void doBefore(int resultCode) {
                view.showPreLoading();
            }

            @Override
            public void doError(int resultCode, int errorCode, String errorMessage) {
                view.onAddContactResult(false);
                view.showFailedError(resultCode);
                view.hideLoading();
                dataLoaded = true;
            }
            @Override
            public void doSuccess(int resultCode, boolean fromCache, Object responseObj) {
                contact.setAdded(true);
                // An entry already stored for this number is kept, not replaced. Nothing is saved
                // here; saveContacts writes the map later.
                if (!addedContacts.containsKey(contact.getPhoneNum())) {
                    addedContacts.put(contact.getPhoneNum(), contact);
                }

                view.onAddContactResult(true);
                view.hideLoading();
                dataLoaded = true;
            }
        });
    }

    /**
     * Save contacts which have been added to the local cache once the data has loaded.
     */
    @Override
    public void saveContacts() {
        if (!dataLoaded) {
            return;
        }
        ContactCache.saveObject(addedContacts, activity);
    }

    @Override
    public void loadPhoneContacts() {
        // Replaces the whole map, so numbers no longer on the device drop out; the cursor read
        // runs synchronously on the calling thread.
        phoneContacts.clear();
        phoneContacts.putAll(readPhoneContacts());
    }

    @Override
    public void loadCachedContacts() {
        addedContacts.clear();
        // A missing cache file is created empty with no view callback and dataLoaded unchanged;
        // only an existing file leads to onContactsDataReceived.
        File file = new File(ContactCache.getStoragePath(activity));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                ContactCache.clearCache(ContactCache.getStoragePath(activity));
                e.printStackTrace();
            }
        } else {
            Object object = ContactCache.loadObject(activity);
            try {
                // A null or wrongly typed object throws here and is printed, leaving addedContacts
                // empty, yet the view still receives an empty list.
                HashMap<String, ContactInfo> oldContacts = (HashMap<String, ContactInfo>)object;
                if (!oldContacts.isEmpty()) {
                    addedContacts.putAll(oldContacts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataLoaded = true;
            view.onContactsDataReceived(new ArrayList<ContactInfo>(addedContacts.values()));
        }
    }

    /**
     * Read the phone's contacts as <phoneNumber, ContactInfo>.
     */
    private HashMap<String, ContactInfo> readPhoneContacts() {
        HashMap<String, ContactInfo> phoneContacts = new HashMap<String, ContactInfo>();
        ContentResolver resolver = activity.getContentResolver();
        // Only the contact id, number and display name are read, and each phone row of a contact
        // becomes its own entry.
        String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

        Cursor cursor  = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, null);

        // A null cursor, which ContentResolver.query may return, yields an empty map.
        if (cursor == null) {
            return phoneContacts;
        }

        int contactIdIndex = cursor.getColumnIndex(
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

        int displayNameIndex = cursor.getColumnIndex(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

        int phoneIndex = cursor.getColumnIndex(
                ContactsContract.CommonDataKinds.Phone.NUMBER);

        try {
            while (cursor.moveToNext()) {
                String contactName = cursor.getString(displayNameIndex);
                int contactId = cursor.getInt(contactIdIndex);
                String phoneNum = cursor.getString(phoneIndex);
                // Normalizes the number, which is also the key applyQueryResults looks up. For
                // example, "+86 138-0000-0000" becomes "8613800000000" after spaces, dashes and
                // the plus are removed, then the leading 86 is cut to give "13800000000"; a "086"
                // prefix is cut the same way.
                phoneNum = phoneNum.replace(" ", "");
                phoneNum = phoneNum.replace("-", "");
                phoneNum = phoneNum.replace("+", "");
                if (phoneNum.startsWith("86")) {
                    phoneNum = phoneNum.substring(2);
                }
                if (phoneNum.startsWith("086")) {
                    phoneNum = phoneNum.substring(3);
                }
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setName(contactName);
                contactInfo.setContactId(contactId);
                contactInfo.setPhoneNum(phoneNum);
                // Rows with the same normalized number overwrite each other, so the last row read
                // wins.
                phoneContacts.put(phoneNum, contactInfo);
            }
        } finally {
            cursor.close();
        }
        return phoneContacts;
    }

    @Override
    public void queryContacts(final boolean showLoading) {
        queryRelevantContacts(phoneContacts, showLoading);
    }

    private void queryRelevantContacts(HashMap<String, ContactInfo> phoneContacts, final boolean showLoading) {
        // Joins all numbers with commas, so three contacts give "a,b,c". An empty map gives an
        // empty string, and the method then returns with no request and no view callback.
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (ContactInfo contactInfo : phoneContacts.values()) {
            if (isFirst) {
                builder.append(contactInfo.getPhoneNum());
                isFirst = false;
            } else {
                builder.append(",");
                builder.append(contactInfo.getPhoneNum());
            }
        }
        String phonesStr = builder.toString();
        if (TextUtils.isEmpty(phonesStr)) {
            return;
        }
        dataLoaded = false;
        queryManager.queryUidByPhone(activity, phonesStr, new ResultCallbackAdapter() {

            @Override
            public void doBefore(int resultCode) {
                if (showLoading) {
                    view.showPreLoading();
                }
            }

            @Override
            public void doError(int resultCode, int errorCode, String errorMessage) {
                dataLoaded = true;
                // On error the view gets null rather than an empty list, and the error is shown
                // even when showLoading is false.
                view.onContactsDataReceived(null);
                if (showLoading) {
                    view.hideLoading();
                }
                view.showFailedError(resultCode);
            }
            @Override
            public void doSuccess(int resultCode, boolean fromCache, Object responseObj) {
                onQueryResultsLoaded(resultCode, fromCache, (QueryContactsDataRelevant.QueryResultsForDumiUid)responseObj);
            }

            public void onQueryResultsLoaded(int resultCode, boolean fromCache, QueryContactsDataRelevant.QueryResultsForDumiUid queryResults) {
                // A null result leaves both maps unchanged and dataLoaded false, so saveContacts
                // writes nothing until a later load or add completes.
                if (queryResults != null) {
                    applyQueryResults(queryResults.getList());
                }
                if (showLoading) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Applies the query results to the phone contacts, caches the Dumi users and displays them.
     */
    synchronized private void applyQueryResults(List<QueryContactsDataRelevant.QueryContactInfo> list) {
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        // addedContacts is rebuilt from this result alone, so entries missing from the response
        // are dropped before the save below.
        addedContacts.clear();
        for (QueryContactsDataRelevant.QueryContactInfo queryInfo : list) {
            // Results whose phone is not in phoneContacts are skipped, so the server must return
            // numbers in the same normalized form.
            ContactInfo contactInfo = phoneContacts.get(queryInfo.getPhone());
            if (contactInfo == null) {
                continue;
            }
            contactInfo.setDumiUid(queryInfo.getDumiId());
            contactInfo.setAdded(queryInfo.isAdded());
            // Only results with a non-empty Dumi id reach the displayed list and addedContacts,
            // though the uid and added flag are written onto the contact either way.
            if (!TextUtils.isEmpty(queryInfo.getDumiId())) {
                contacts.add(contactInfo);
            }
            if (!TextUtils.isEmpty(queryInfo.getDumiId())) {
                addedContacts.put(queryInfo.getPhone(), contactInfo);
            }
        }
        // Set first so the saveContacts call below actually writes the rebuilt map.
        dataLoaded = true;
        saveContacts();
        view.onContactsDataReceived(contacts);
    }

    @Override
    public void destroy() {

        // Cancels and nulls both APIs, making a second destroy a no-op; add and query must not be
        // called after it.
        if (requestManager != null) {
            requestManager.cancelTask(activity);
            requestManager = null;
        }
        if (queryManager != null) {
            queryManager.cancelTask(activity);
            queryManager = null;
        }
    }

    @Override
    public void start() {

    }

}
