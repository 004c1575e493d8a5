/*
 * Phonebook registers a read-only contacts provider holding one contact, Bob. The CloudServer
 * holds a user "bob" with the phone number 13700000001, so the phone contacts screen and the phone
 * search both have someone to add. addBobAsContact creates the contact through
 * ContactPermissionApi directly for tests that begin with an existing contact. Screens started for
 * a result are opened with UserTests.open, and their result is handed back with receiveResult.
 * Text checks resolve string resources through text() and poll with shown().
 */
package com.baidu.duer.smartmate.user.ui;

import static com.baidu.duer.smartmate.user.UserTests.shown;
import static com.baidu.duer.smartmate.user.UserTests.waitFor;
import static com.baidu.duer.smartmate.user.UserTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.duer.smartmate.user.api.ContactPermissionApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.cloud.CloudServer;
import standin.cloud.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DumiContactsFragmentTest {

    /** The phone's address book: one contact, Bob. */
    public static class Phonebook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has three columns: contact id, number, and display name. The number is
            // written with a country code and dashes, while the server user was registered with
            // plain digits.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{7, "+86 137-0000-0001", "Bob"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used, so the write methods return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private CloudServer cloud;
    private CloudServer.User bob;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        bob = UserEndpoints.addPerson(cloud, "bob", "13700000001");
        // Registered under the contacts authority so that the app's contacts queries reach this
        // provider.
        Robolectric.setupContentProvider(Phonebook.class, "com.android.contacts");
        // The app's read of contacts needs READ_CONTACTS granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        from = Robolectric.buildActivity(Activity.class).setup().get();
        UserTests.signIn(from);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    private String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    private void addBobAsContact() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the polling check can
        // read.
        final boolean[] added = {false};
        new ContactPermissionApi().createContact(from, bob.id, "Bob", "net_search", new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int id, boolean fromCache, Object o) {
                added[0] = true;
            }
        });
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return added[0];
            }
        });
    }

    @Test
    public void phoneContactAddedShowsInContactList() throws Exception {
        AccountLauncher.startContacts(from, new Bundle());
        Activity list = UserTests.next();
        // The list starts in its empty state before anything is added.
        shown(list, text(R.string.no_dumi_contacts));
        list.findViewById(R.id.add_contact_container).performClick();

        Activity phone = UserTests.next();
        shown(phone, "Bob");
        // The add button in the row is tapped; the row then changes to the already-added label.
        shown(phone, text(R.string.add_in_radar)).performClick();
        shown(phone, text(R.string.already_added));
        // the list hears of the new contact and reloads it from the cloud
        shown(list, "Bob");
        // The empty-state text must have gone once Bob appears.
        assertTrue(withText(list.getWindow().getDecorView(), text(R.string.no_dumi_contacts)) == null);
    }

    @Test
    public void renameFromDetailKeepsAtMostFifteenChars() throws Exception {
        addBobAsContact();
        AccountLauncher.startContacts(from, new Bundle());
        Activity list = UserTests.next();
        shown(list, "Bob");
        list.findViewById(R.id.sml).performClick();
        Activity detail = UserTests.next();
        detail.findViewById(R.id.edit_bkname_btn).performClick();
        // The rename screen is started for a result, so the test opens it itself and later
        // delivers its result to the detail screen.
        ShadowActivity.IntentForResult rename = shadowOf(detail).getNextStartedActivityForResult();
        Activity naming = UserTests.open(rename.intent);
        EditText name = (EditText) naming.findViewById(R.id.device_name_edit_text);
        assertEquals("Bob", name.getText().toString());
        // The complete action is the title bar's right-hand text view on the naming screen.
        View complete = UserTests.fragment(naming, DumiContactNameSettingFragment.class)
                .getActivityProxy().getTitleBar().getRightActionTextVew();

        // "Bob the builder!" has 16 characters, one over the limit, so the toast shows and the
        // screen stays open.
        name.setText("Bob the builder!");
        // Each click is preceded by later() so the double-tap guard does not swallow it.
        UserTests.later();
        complete.performClick();
        assertEquals(text(R.string.bkname_max_length_refer), UserTests.lastToast());
        assertFalse(naming.isFinishing());

        // "Bobby" has 5 characters and is accepted. The screen finishes only after the save, hence
        // the wait.
        name.setText("Bobby");
        UserTests.later();
        complete.performClick();
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return naming.isFinishing();
            }
        });
        ShadowActivity shadow = shadowOf(naming);
        // The naming screen's result code and intent are passed back to the detail screen, which
        // then shows the new name.
        shadowOf(detail).receiveResult(rename.intent, shadow.getResultCode(), shadow.getResultIntent());
        shown(detail, "Bobby");
        // The list also reloads and shows the new name.
        shown(list, "Bobby");
    }

    @Test
    public void swipeMenuDeletesContact() throws Exception {
        addBobAsContact();
        AccountLauncher.startContacts(from, new Bundle());
        Activity list = UserTests.next();
        shown(list, "Bob");
        // Tapping the right-hand swipe menu item deletes the only contact, so the list returns to
        // its empty state.
        list.findViewById(R.id.smMenuViewRight).performClick();
        shown(list, text(R.string.no_dumi_contacts));
        assertTrue(withText(list.getWindow().getDecorView(), "Bob") == null);
    }

    @Test
    public void contactAddedBySearchShowsAddedInPhoneContacts() throws Exception {
        // The add-contact screen is the phone contacts list; its add labels show that Bob was read
        // from the provider.
        AccountLauncher.openAddContact(from, new Bundle());
        Activity phone = UserTests.next();
        shown(phone, text(R.string.add_in_radar));
        phone.findViewById(R.id.search_by_phone).performClick();
        ShadowActivity.IntentForResult search = shadowOf(phone).getNextStartedActivityForResult();
        Activity searching = UserTests.open(search.intent);
        EditText input = (EditText) searching.findViewById(R.id.search_et);
        input.setText("13700000001");
        // The search IME action starts the lookup by the typed number, which finds the server user
        // "bob".
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown(searching, "bob");
        searching.findViewById(R.id.contact_add).performClick();
        shown(searching, text(R.string.already_added));

        // Going back sets CONTACT_ADD_RESULT_CODE. That result, handed to the phone screen, makes
        // it show Bob as already added.
        searching.onBackPressed();
        ShadowActivity shadow = shadowOf(searching);
        assertEquals(PhoneContactsFragment.CONTACT_ADD_RESULT_CODE, shadow.getResultCode());
        shadowOf(phone).receiveResult(search.intent, shadow.getResultCode(), shadow.getResultIntent());
        shown(phone, text(R.string.already_added));
    }
}
