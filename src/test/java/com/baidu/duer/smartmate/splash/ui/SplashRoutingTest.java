/*
 * Drives SplashActivity under Robolectric by advancing the main looper's clock with idleFor. With
 * a saved user session, it checks that nothing starts before the wait ends and that MainActivity
 * starts, and the splash finishes, after it. With both sessions logged out and the account
 * property set, the splash finishes and a passport "bduss" session appears. tearDown clears the
 * property and stops the cloud server only when the signed-out test started it.
 */
package com.baidu.duer.smartmate.splash.ui;

import android.content.Intent;
import android.os.Looper;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    /**
     * The target is held as a class-name string and compared with the started intent's component.
     */
    private static final String MAIN = "com.baidu.duer.smartmate.main.ui.MainActivity";

    private CloudServer cloud;

    @After
    public void tearDown() {
        // The property is a JVM-wide system property, so it is cleared after every test to keep it
        // from reaching the next one.
        System.clearProperty("smartmate.account");
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void signedInOpensMainViewThroughBridgeAfterTheWait() {
        // The session is saved before the activity is built, so the splash starts in the signed-in
        // state.
        DuerApp.getInstance().saveUserSession(RuntimeEnvironment.getApplication(), "u1", "bduss1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // After one second nothing has started. After two, MainActivity has, so the splash's wait
        // is longer than one second and at most two.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedOutStartsPassportSignIn() throws Exception {
        cloud = CloudServer.start();
        // Both DuerApp and the passport manager are logged out so the splash takes the sign-in
        // path; the property names the account the CloudServer signs in.
        System.setProperty("smartmate.account", "alice");
        DuerApp.getInstance().logout();
        SapiAccountManager.getInstance().logout();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // The passport session appears outside the looper's virtual clock, so this polls in wall
        // time: up to 100 × 50 ms, which is 5 s.
        for (int i = 0; i < 100 && SapiAccountManager.getInstance().getSession("bduss") == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(SapiAccountManager.getInstance().getSession("bduss"));
    }
}
