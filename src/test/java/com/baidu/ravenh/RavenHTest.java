/*
 * Runs the RavenH flows end to end against a CloudServer with the signed-in user "alice" and a
 * RavenHSpeaker started per test. The speaker is made reachable through SpeakerRadio, whose
 * advertiser and GATT server shadows @Config installs. setUp also sets up the phone's location,
 * Wi-Fi, connectivity and Bluetooth LE. Every screen is opened through dispatch, which sends an
 * action to the "RavenH" module bridge, and await polls started activities until the wanted screen
 * appears. The tests cover the full set-up, both failure paths, the Wi-Fi page's password checks
 * and the device tab's account sync.
 */
package com.baidu.ravenh;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.duerlink.config.SpeakerRadio;
import com.baidu.duer.smartmate.main.MainTests;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.ravenh.data.RavenHttpApi;
import com.baidu.ravenh.ui.RavenHConfigFailedActivity;
import com.baidu.ravenh.ui.RavenHConfigSucceedActivity;
import com.baidu.ravenh.ui.RavenHConnectionGuideActivity;
import com.baidu.ravenh.ui.RavenHWifiConfigurationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;
import standin.ravenh.RavenHSpeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RavenH set-up and device tab, reached through the module bridge "RavenH", with the cloud, its
 * speaker socket and a RavenH speaker (within the phone's BLE reach: SpeakerRadio) standing in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SpeakerRadio.Advertiser.class, SpeakerRadio.GattServer.class})
public class RavenHTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private CloudServer.User user;
    private RavenHSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        user = MainTests.signIn(cloud, "alice");
        speaker = RavenHSpeaker.start();
        SpeakerRadio.inReach(speaker);
        // Drops the starts queued during sign-in, so await and UserTests.next() see only the
        // activities each test causes.
        shadowOf(app).clearNextStartedActivities();
        // the phone: location on and allowed, on Wi-Fi "HomeWiFi" at 127.0.0.1, Bluetooth LE on
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // This SSID is the one the Wi-Fi page is later expected to show.
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wm).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        speaker.stop();
        UserTests.stop(cloud);
    }

    @Test
    public void setupFromTheBridgeConfiguresAndBindsTheSpeaker() throws Exception {
        dispatch("RavenHConnectionGuide", new Bundle());
        RavenHConnectionGuideActivity guide = UserTests.next();
        guide.findViewById(R.id.next_step_btn).performClick();
        // Clicking next asks for Bluetooth through startActivityForResult. Returning RESULT_OK
        // through the shadow plays the user accepting, and that moves the flow on to the Wi-Fi
        // page.
        Intent bt = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bt.getAction());
        shadowOf(guide).receiveResult(bt, Activity.RESULT_OK, null);

        Activity wifi = await(RavenHWifiConfigurationActivity.class);
        assertEquals("HomeWiFi", ((TextView) wifi.findViewById(R.id.wifi_ssid_view)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_password_view)).setText("secret123");
        // await discards any other start it pops while polling. The configuring screen must
        // therefore be awaited before the success screen, or its start would be consumed unseen.
        wifi.findViewById(R.id.configure_wifi_btn).performClick();
        await(com.baidu.ravenh.ui.RavenHConfiguringActivity.class);

        Activity done = await(RavenHConfigSucceedActivity.class);
        // The speaker must hold the entered credentials and the user's id, and the cloud must list
        // the device under that user with the speaker's client id.
        assertEquals("HomeWiFi", speaker.ssid);
        assertEquals("secret123", speaker.password);
        assertEquals(user.id, speaker.owner);
        assertEquals(RavenHSpeaker.CLIENT_ID, user.devices.get(0).get("client_id").getAsString());
        // Confirming on the success screen stores this speaker as DuerApp's last device and closes
        // the screen.
        done.findViewById(R.id.next_step_btn).performClick();
        assertEquals(RavenHSpeaker.CLIENT_ID, DuerApp.getInstance().getLastDevice().getClientId());
        assertTrue(done.isFinishing());
    }

    @Test
    public void failuresEndOnTheFailScreenWithTheirReason() throws Exception {
        // bound to another account: the cloud refuses the bind
        speaker.owner = "someone-else";
        // Skips the guide and Wi-Fi pages by dispatching straight to the configuring action with
        // the extras from configuring().
        dispatch("RavenHConfiguring", configuring());
        UserTests.next();
        Activity failed = await(RavenHConfigFailedActivity.class);
        assertEquals("设备绑定失败", ((TextView) failed.findViewById(R.id.failed_reason_text)).getText().toString());

        // the speaker never reports from the Wi-Fi: the attempt ends after 90 s
        speaker.owner = null;
        speaker.joinsWifi = false;
        dispatch("RavenHConfiguring", configuring());
        UserTests.next();
        // Advances the main looper's clock by 90 s so the timeout fires without real waiting,
        // because await itself never moves that clock.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        await(RavenHConfigFailedActivity.class);
        // The speaker is still unowned after the timeout, so no bind happened.
        assertNull(speaker.owner);
    }

    @Test
    public void wifiPageRefusesAnEmptyPasswordAndCutsALongOne() throws Exception {
        dispatch("RavenHWifiConfiguration", new Bundle());
        Activity wifi = UserTests.next();
        // With the password field left empty, the click must only show a toast and start nothing.
        wifi.findViewById(R.id.configure_wifi_btn).performClick();
        assertEquals("请输入Wi-Fi密码", UserTests.lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        char[] longPassword = new char[70];
        Arrays.fill(longPassword, 'p');
        ((EditText) wifi.findViewById(R.id.wifi_password_view)).setText(new String(longPassword));
        wifi.findViewById(R.id.configure_wifi_btn).performClick();
        // 70 characters are typed and 63 are passed on under key-pwd, so the page cuts the
        // password to 63 characters.
        assertEquals(63, shadowOf(app).getNextStartedActivity().getStringExtra("key-pwd").length());
    }

    @Test
    public void deviceTabActionHandsTheAccountToTheSpeaker() throws Exception {
        final boolean[] bound = new boolean[1];
        // Binds the speaker directly through the HTTP API and waits for success, so that the
        // device tab opened next has a bound speaker to sync to.
        RavenHttpApi.getInstance().sendRavenBindRequest(app, "127.0.0.1", 30200, RavenHSpeaker.DEVICE_ID,
                RavenHSpeaker.MAC_TEXT, new ResultCallbackAdapter<String>() {
                    @Override
                    public void doSuccess(int id, boolean fromCache, String target) {
                        bound[0] = true;
                    }
                });
        UserTests.waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return bound[0];
            }
        });
        dispatch("RavenHDevice", new Bundle());
        final Activity tab = UserTests.next();
        // The action is found by its label. After the click, waitFor polls for the success toast
        // before the speaker's stored bduss is compared with the app's.
        final TextView action = (TextView) UserTests.shown(tab, "同步账号");
        action.performClick();
        UserTests.waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return "账号已同步到设备".equals(UserTests.lastToast());
            }
        });
        assertEquals(DuerApp.getInstance().getBduss(), speaker.bduss);
    }

    private Bundle configuring() {
        Bundle extras = new Bundle();
        extras.putString("key-ssid", "HomeWiFi");
        extras.putString("key-pwd", "secret123");
        extras.putInt("key-ip-addr", 0x0100007f);
        return extras;
    }

    /** Opens a RavenH screen as the app's callers do: through the module bridge. */
    private void dispatch(String action, Bundle extras) {
        ModuleBundler bundler = new ModuleBundler("RavenH");
        // Every dispatch uses a freshly built host activity as the bundle's context.
        bundler.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        bundler.setAction(action);
        bundler.setExtras(extras);
        BridgeManager.getInstance().dispatchIntent(bundler);
    }

    /** Runs the main looper (its clock standing) until the app starts that activity; opens it. */
    private <T extends Activity> T await(Class<T> cls) throws Exception {
        // Polls for up to 10 s of real time. Each pass pops one started intent, discarding starts
        // of other classes, then sleeps 10 ms and runs the main-looper tasks already due. An
        // AssertionError naming the class is thrown if it never appears.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return UserTests.open(next);
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
