/*
 * Runs the app from SplashActivity against a local CloudServer and follows the screens it opens,
 * up to 10 of them. When the signed-in mode is chosen, it first stores a session for the account
 * in the server and in DuerApp, starts a Speaker and binds it over HTTP. Each screen is laid out
 * at 1080x1920, and its activity, fragment tree and visible texts are printed. A PNG of it is
 * written to screens.dir. The walk stops when no activity is started, when the next class fails to
 * load or set up, or at the limit.
 */
package com.baidu.duer.smartmate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.smartmate.splash.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: starts the cloud stand-in (signed in: also the speaker stand-in,
 * bound to the account), launches SplashActivity and follows the
 * app from screen to screen, printing each screen's activity, fragments and texts and writing a
 * PNG of it. Run: mvn -B test -Dtest=AppStart [-Dsmartmate.start=signed-in]
 * [-Dsmartmate.account=NAME] [-Dscreens.dir=target/screens].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudServer cloud = CloudServer.start();
        String account = System.getProperty("smartmate.account", "demo");
        // Writes the chosen account, "demo" by default, back into the system property, so that any
        // code reading smartmate.account sees the same name.
        System.setProperty("smartmate.account", account);
        boolean signedIn = "signed-in".equals(System.getProperty("smartmate.start"));
        Speaker speaker = null;
        if (signedIn) {
            // What an earlier sign-in and binding leave behind: the account's session in the cloud
            // and the app, and the stand-in speaker bound to the account.
            CloudServer.User user = cloud.addUser("bduss-" + account, "10001", account);
            // The app gets the same user id and session that the server just created for the
            // account.
            DuerApp.getInstance().saveUserSession(RuntimeEnvironment.getApplication(), user.id, user.bduss);
            speaker = Speaker.start();
            HttpURLConnection bind = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.port()
                    + "/saiya/device/addDevice").openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            bind.setDoOutput(true);
            // The server knows the user by the BDUSS cookie.
            bind.setRequestProperty("Cookie", "BDUSS=" + user.bduss);
            bind.getOutputStream().write(("cuid=" + Speaker.DEVICE_ID + "&client_id=" + Speaker.CLIENT_ID).getBytes("UTF-8"));
            // getResponseCode sends the request and waits for the reply, so the binding exists
            // before the app starts.
            System.out.println("== bound the stand-in speaker: HTTP " + bind.getResponseCode());
        }
        System.out.println("== start " + (signedIn ? "signed in" : "signed out") + ", account " + account);
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();

        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen is screen 1, and each later screen takes the next number for its PNG
        // name.
        int screen = 1;
        show(current, dir, screen);
        // The loop stops after screen 10, so an app that keeps starting activities cannot run
        // forever.
        while (screen < 10) {
            Intent next = waitForNextActivity();
            if (next == null) {
                break;
            }
            String name = next.getComponent().getClassName();
            try {
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            } catch (Throwable e) {
                System.out.println("== stops at " + current.getClass().getSimpleName() + ": the next screen "
                        + name + " does not run yet (" + e + ")");
                break;
            }
            show(current, dir, ++screen);
        }
        System.out.println("== the app stays on " + current.getClass().getSimpleName()
                + (current.isFinishing() ? " (finishing, no next screen)" : ""));
        if (speaker != null) {
            speaker.stop();
        }
        cloud.stop();
    }

    /**
     * Runs the main looper (timers included) until the app starts another activity or 10 s pass.
     */
    private static Intent waitForNextActivity() throws InterruptedException {
        // Each of the 100 rounds moves the looper clock 1 s and sleeps 100 ms of real time, so
        // background work has about 10 s in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // getNextStartedActivity removes the intent from the queue, so an intent without a
            // component is dropped and the loop keeps waiting.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void show(Activity activity, File dir, int screen) throws Exception {
        // Lets pending work finish before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        // Only a FragmentActivity has a support fragment manager to list.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                printFragment(fragment, "   ");
            }
        }
        View decor = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // Measures with EXACTLY specs, so the decor view takes exactly 1080x1920 regardless of its
        // own layout parameters.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("   texts:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file name is the screen number with two digits followed by the class name, for
        // example 01-SplashActivity.png, so the files sort in order.
        File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   png: " + png.getPath());
    }

    private static void printFragment(Fragment fragment, String indent) {
        System.out.println(indent + "fragment " + fragment.getClass().getName()
                + (fragment.isVisible() ? "" : " (hidden)"));
        // Recurses into child fragments, adding three spaces of indent per level.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            printFragment(child, indent + "   ");
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each other text is added in brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
