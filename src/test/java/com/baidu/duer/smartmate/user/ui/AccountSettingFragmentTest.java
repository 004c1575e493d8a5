/*
 * setUp starts the CloudServer with the account "alice", signs in from a plain Activity, and
 * clears the recorded activity starts, so UserTests.next() returns only what the test itself
 * opens. One test confirms a logout from the account screen and checks that the sign-in starts
 * again for a newly configured account. The other expires the signed-in user on the server and
 * checks that the next screen's request signs the app out and finishes that screen.
 */
package com.baidu.duer.smartmate.user.ui;

import static com.baidu.duer.smartmate.user.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingFragmentTest {

    private CloudServer cloud;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        UserTests.signIn(from);
        // Activity starts made during sign-in are dropped, so next() returns the screen the test
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    @Test
    public void confirmedLogoutSignsOutAndReturnsToSignIn() throws Exception {
        AccountLauncher.startBindAccount(from);
        Activity host = UserTests.next();
        // The account screen shows the nickname of the signed-in account.
        assertEquals("alice", ((TextView) host.findViewById(R.id.nick_name)).getText().toString());

        // Alice's passport session is kept so that the check after logout can show it was replaced
        // or cleared.
        String alice = SapiAccountManager.getInstance().getSession("bduss");
        host.findViewById(R.id.login_out_btn).performClick();
        // The account is switched before the confirm click, because confirming starts the sign-in
        // again and that sign-in reads this property.
        System.setProperty("smartmate.account", "bob");
        // The latest dialog is the logout confirmation opened by the button above.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_confirm).performClick();
        // Both checks hold right after the click, with no waiting.
        assertTrue(host.isFinishing());
        assertFalse(DuerApp.getInstance().hasBduss());
        // alice's passport session is gone (the stand-in's sign-in thread may already hold bob's)
        assertNotEquals(alice, SapiAccountManager.getInstance().getSession("bduss"));
        // the sign-in runs again, here for the other account
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return "bob".equals(DuerApp.getInstance().getUserInfo().getUname());
            }
        });
    }

    @Test
    public void statusTwoReplySignsOut() throws Exception {
        // With no account configured, a sign-in started after the sign-out has no account to
        // restore, so hasBduss stays false for the check below.
        System.clearProperty("smartmate.account");
        // The user is looked up by the app's current bduss and expired on the server, so the
        // contacts screen's request meets the expired session.
        cloud.expire(cloud.users.get(DuerApp.getInstance().getBduss()));
        AccountLauncher.startContacts(from, new Bundle());
        final Activity host = UserTests.next();
        // The sign-out and the screen finishing may happen after the request returns, so the test
        // waits for both.
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return !DuerApp.getInstance().hasBduss() && host.isFinishing();
            }
        });
    }
}
