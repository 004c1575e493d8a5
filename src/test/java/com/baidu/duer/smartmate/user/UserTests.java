package com.baidu.duer.smartmate.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.user.ui.LoginHelper;
import com.baidu.sapi2.SapiAccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/**
 * Shared by the user and location tests: the cloud stand-in with a signed-in account, waiting on
 * the main looper, and opening the activities the app starts.
 */
public final class UserTests {

    public interface Check {
        boolean done() throws Exception;
    }

    private UserTests() {
    }

    /** Starts the cloud stand-in with the passport account "alice", signed out. */
    public static CloudServer cloud() throws Exception {
        freshTaps();
        SapiAccountManager.getInstance().logout();
        DuerApp.getInstance().logout();
        System.setProperty("smartmate.account", "alice");
        return CloudServer.start();
    }

    public static void stop(CloudServer cloud) {
        cloud.stop();
        System.clearProperty("smartmate.account");
        System.clearProperty("smartmate.location");
    }

    /** Signs in the configured account as the app's sign-in does. */
    public static void signIn(Activity from) throws Exception {
        LoginHelper.startWebLogin(from);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return DuerApp.getInstance().hasBduss();
            }
        });
    }

    /** Runs the main looper, its clock going 100 ms a step, until check holds (10 s at most). */
    public static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(check.done());
    }

    /**
     * Forgets the double-tap guard's last tap, which a test before this one in the JVM may have
     * made less than 500 ms ago.
     */
    public static void freshTaps() {
        ReflectionHelpers.setStaticField(FastClickGuard.class, "lastClickTime", 0L);
    }

    /** Lets the clocks pass the app's double-tap guard (500 ms of wall time). */
    public static void later() throws InterruptedException {
        Thread.sleep(510);
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
    }

    /** The next activity the app started (from any context), created and resumed. */
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            Class<T> cls = (Class<T>) Class.forName(component.getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root showing exactly text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows text; returns the view. */
    public static View shown(final Activity activity, final String text) throws Exception {
        waitFor(new Check() {
            @Override
            public boolean done() {
                return withText(activity.getWindow().getDecorView(), text) != null;
            }
        });
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** Text of the last toast shown (the app's toasts are custom views). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.MyToast_TextView)).getText().toString();
    }

    /** The fragment a host activity shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity host, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + host);
    }
}
