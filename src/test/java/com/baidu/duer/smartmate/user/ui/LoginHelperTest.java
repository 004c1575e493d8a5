/*
 * Drives sign-in against a CloudServer that each test starts through UserTests.cloud() and
 * tearDown stops. The mainStarted check is polled by waitFor until MainActivity is the next
 * started activity, and the tests then read the signed-in state from DuerApp. They cover sign-in
 * from the splash screen, a later start that needs no passport sign-in, sign-in from the embedded
 * login fragment, and LoginHelper.completeLogin when the cloud refuses the user-info request.
 */
package com.baidu.duer.smartmate.user.ui;

import static com.baidu.duer.smartmate.user.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.main.ui.MainActivity;
import com.baidu.duer.smartmate.splash.ui.SplashActivity;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.result.WebAuthResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    /**
     * Only peeks, so the MainActivity start stays queued. A caller that runs the check twice must
     * take the start itself in between, as the first test does.
     */
    private static UserTests.Check mainStarted() {
        return new UserTests.Check() {
            @Override
            public boolean done() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
            }
        };
    }

    @Test
    public void signedOutStartSignsInAndOpensMainThenNextStartIsSignedIn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(mainStarted());
        // Removes the first MainActivity start so the second waitFor can only be satisfied by the
        // start the second splash run makes.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(DuerApp.getInstance().hasBduss());
        assertEquals("alice", DuerApp.getInstance().getUserInfo().getUname());
        assertFalse(DuerApp.getInstance().getUserInfo().getPhone().isEmpty());

        // the next start goes straight to the main screen, with no passport sign-in
        SapiAccountManager.getInstance().logout();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(mainStarted());
        // Checked after main has opened. An empty passport session at this point shows that the
        // second start reached main without signing in to the passport again.
        assertNull(SapiAccountManager.getInstance().getSession("bduss"));
    }

    @Test
    public void embeddedLoginScreenSignsInAndOpensMain() throws Exception {
        // No taps are made on the login screen: the test only waits for MainActivity to start,
        // then expects the login activity to be finishing.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseIntent.showFragmentAct(from, "", LoginFragment.class);
        final Activity login = UserTests.next();
        waitFor(mainStarted());
        assertTrue(DuerApp.getInstance().hasBduss());
        assertTrue(login.isFinishing());
    }

    @Test
    public void userInfoFailureWarnsAndSavesNoSession() throws Exception {
        // no user has signed in at the cloud: its user-info request is refused (and no new
        // sign-in follows the expiry that this reports)
        System.clearProperty("smartmate.account");
        // The result carries only a host activity. completeLogin is given the account name
        // "unknown", and waitFor polls until the user-info failure toast is the latest one shown.
        WebAuthResult result = new WebAuthResult();
        result.activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.completeLogin("unknown", result);
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return RuntimeEnvironment.getApplication().getString(R.string.toast_load_usr_info_failure)
                        .equals(UserTests.lastToast());
            }
        });
        // A failed user-info step must leave DuerApp without a stored bduss.
        assertFalse(DuerApp.getInstance().hasBduss());
    }
}
