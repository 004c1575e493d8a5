/*
 * Drives the speaker set-up screens end to end under Robolectric against the CloudServer and
 * Speaker each test starts, checking what the speaker and the cloud receive and which screen comes
 * next. Tests enter through ConnectNavigator in one of two ways: straight at the connecting screen
 * (connect, or the LAN case), or from the connection guide through BLE discovery (bleWifiScreen).
 * They then poll with awaitEnd or BoxTests.waitFor until the app starts its next activity. The
 * next field carries that started intent from the helpers to the assertions. setUp must run first
 * so the Wi-Fi state, the location permission and the location mode are in place for the guide's
 * checks.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.config.SpeakerRadio;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

/**
 * Installs SpeakerRadio.Gatt as a shadow, so the BLE tests' GATT connections are served by
 * SpeakerRadio instead of the platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeakerRadio.Gatt.class)
public class ConnectingFragmentTest {

    private CloudServer cloud;
    private Speaker speaker;
    /**
     * Intent of the activity started after the connecting screen, filled in by the poll in
     * awaitEnd or in the LAN test; null until then.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
        speaker = Speaker.startInSoftAp();
        SpeakerLinkHelper.wifiConnected();
        // The location permission and high-accuracy mode let the guide's pre-checks pass in the
        // BLE tests; ConnectionGuideFragmentTest shows that with location off the guide stops at a
        // settings prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    @After
    public void tearDown() {
        // Closes the app's proxy connections so none carries over into the next test's DuerApp
        // state, then stops the speaker and the cloud.
        DuerApp.getInstance().getProxyController().disconnectAll();
        speaker.stop();
        cloud.stop();
    }

    /**
     * Soft-AP configuration hands the Wi-Fi to the speaker, pairing binds it to the account, personal
     * settings follow; once set-up ends (user guide, main screen) the device home shows it.
     */
    @Test
    public void configuresPairsAndOpensPersonalSettings() throws Exception {
        connect("secret123");
        assertEquals(PersonalSettingsFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        assertEquals("HomeWiFi", speaker.ssid);
        assertEquals("secret123", speaker.password);
        assertEquals(Speaker.DEVICE_ID, DuerApp.getInstance().getLastDevice().getDeviceId());
        // The cloud's record for the user bduss-box shows the speaker bound: its first device has
        // the speaker's id as cuid.
        assertEquals(Speaker.DEVICE_ID, cloud.users.get("bduss-box").devices.get(0).get("cuid").getAsString());

        // The DeviceBean handed on in next's intent-key extra is used to start the user guide from
        // a plain activity.
        ConnectNavigator.showUserGuide(Robolectric.buildActivity(Activity.class).setup().get(),
                (DeviceBean) next.getParcelableExtra("intent-key"));
        Activity guide = BoxTests.next();
        // Tapping the ignore button leaves the guide; the screen after it must show the speaker's
        // name, Speaker.
        BoxTests.shown(guide, guide.getString(R.string.ignore)).performClick();
        BoxTests.shown(BoxTests.next(), "Speaker");
    }

    /** From the guide (Bluetooth on) the speaker is found by BLE and gets the Wi-Fi over BLE. */
    @Test
    public void bleSpeakerFromTheGuideIsConfiguredOverBle() throws Exception {
        Activity wifi = bleWifiScreen();
        ((EditText) wifi.findViewById(R.id.wifi_password_view)).setText("secret123");
        wifi.findViewById(R.id.configure_wifi_btn).performClick();
        // awaitEnd opens the connecting screen that the click started and waits for the screen
        // that follows it.
        awaitEnd();
        assertEquals(PersonalSettingsFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        assertEquals("HomeWiFi", speaker.ssid);
        assertEquals("secret123", speaker.password);
    }

    /** Bluetooth turned off before the Wi-Fi is sent: configuration fails and the speaker gets nothing. */
    @Test
    public void bleConfigurationStopsWhenBluetoothIsOff() throws Exception {
        Activity wifi = bleWifiScreen();
        ((EditText) wifi.findViewById(R.id.wifi_password_view)).setText("secret123");
        // Bluetooth goes off only after the Wi-Fi screen has been reached and before the configure
        // click, so discovery has succeeded and only the sending can fail.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        wifi.findViewById(R.id.configure_wifi_btn).performClick();
        awaitEnd();
        assertEquals(ConnectionFailFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        // Waits three seconds so that any write still under way would have reached the speaker
        // before the check that no password arrived.
        Thread.sleep(3000);
        assertNull(speaker.password);
    }

    /** The connecting screen closed before the speaker takes the BLE connection: the pending link is closed. */
    @Test
    public void leavingBeforeTheSpeakerConnectsClosesTheBleLink() throws Exception {
        Activity wifi = bleWifiScreen();
        final BluetoothDevice radio = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("02:00:00:5E:00:01");
        // Clearing the shadow's GATT connection interceptor leaves the connection request
        // unanswered, so the connecting screen is still waiting when it is destroyed.
        shadowOf(radio).setGattConnectionInterceptor(null);
        ((EditText) wifi.findViewById(R.id.wifi_password_view)).setText("secret123");
        wifi.findViewById(R.id.configure_wifi_btn).performClick();
        // The connecting activity is built by hand, instead of through BoxTests.next, so that its
        // ActivityController stays at hand for destroy().
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> connecting = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Polls until the app has created at least one BluetoothGatt on the radio, which means the
        // connection was asked for but is still pending.
        BoxTests.waitFor("the BLE connection is asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(radio).getBluetoothGatts().isEmpty();
            }
        });
        // Destroying the connecting screen must close the first Gatt it opened.
        connecting.destroy();
        assertTrue(shadowOf(shadowOf(radio).getBluetoothGatts().get(0)).isClosed());
    }

    /** From the guide (Bluetooth on) to the Wi-Fi screen of the speaker found by BLE. */
    private Activity bleWifiScreen() throws Exception {
        // With Bluetooth on, the guide chooses BLE peripheral discovery, which is checked below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ConnectNavigator.showConnectionGuide(Robolectric.buildActivity(Activity.class).setup().get(),
                BoxTests.speakerBean(cloud));
        Activity guide = BoxTests.next();
        guide.findViewById(R.id.submit_btn).performClick();
        // Runs the main-looper work that the click posted, so the guide has started its next
        // activity before the result is fed back.
        ShadowLooper.idleMainLooper();
        // Answers that started activity with RESULT_OK, which lets the guide go on to discovery.
        shadowOf(guide).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                Activity.RESULT_OK, null);
        Activity discovery = BoxTests.next();
        assertEquals(ConfigNetType.BLE_PERIPHERAL,
                discovery.getIntent().getSerializableExtra("intent-config-net-type"));
        // The speaker is put in reach only once discovery is running; the idle lets the list pick
        // it up.
        SpeakerRadio.inReach(speaker);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) discovery.findViewById(R.id.devices_list_view);
        // getView builds row 0 directly and its item layout is clicked, opening the Wi-Fi screen
        // that is returned.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
        return BoxTests.next();
    }

    /** A speaker of an old protocol fails: the fail screen says to upgrade (dialog with its button) and retries. */
    @Test
    public void oldSpeakerShowsTheFailScreenWhichRetries() throws Exception {
        // Must be set before connect, which runs the whole flow at once.
        speaker.appVersion = 2;
        connect("secret123");
        assertEquals(ConnectionFailFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        // BoxTests.open shows the fail screen from next; the upgrade dialog is the latest
        // AlertDialog it raised.
        Activity fail = BoxTests.open(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fail.getString(R.string.device_upgrade_refer), shadowOf(dialog).getMessage().toString());
        // The positive button closes the dialog once the looper has idled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        fail.findViewById(R.id.retry_button).performClick();
        // Retry starts over at the connection guide in AP mode, the same type that connect used.
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectionGuideFragment.class.getName(), retry.getStringExtra("intent-fragment-type"));
        assertEquals(ConfigNetType.AP, retry.getSerializableExtra("intent-config-net-type"));
    }

    /** A speaker found on the LAN needs no Wi-Fi: it is paired at once. */
    @Test
    public void lanSpeakerIsPairedAtOnce() throws Exception {
        // The speaker is restarted with Speaker.start instead of soft-AP mode, so it is reached
        // over the LAN.
        speaker.stop();
        speaker = Speaker.start();
        DeviceBean bean = BoxTests.speakerBean(cloud);
        // The bean carries the speaker's cuid and client id, the fields that LAN discovery fills
        // in (see DiscoveryFragmentTest).
        bean.setCuid(Speaker.DEVICE_ID);
        bean.setClientId(Speaker.CLIENT_ID);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Type NONE with a null Wi-Fi name and password: there is no Wi-Fi to send, so connecting
        // goes straight to pairing.
        ConnectNavigator.showConnecting(from, bean, ConfigNetType.NONE, null, null, (byte) 0, null);
        BoxTests.next();
        // Unlike awaitEnd, this poll joins no network, since the phone stays on its Wi-Fi
        // throughout.
        BoxTests.waitFor("connecting ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null;
            }
        });
        assertEquals(PersonalSettingsFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        // The speaker's received list shows that the pairing message arrived.
        assertTrue(speaker.received.contains("dlp.authentication.PassportPair"));
    }

    /**
     * Opens connecting in AP mode for HomeWiFi with the given password, then waits for the next
     * screen; the bean carries Speaker_0001 as the soft-AP SSID for the phone to join.
     */
    private void connect(String password) throws Exception {
        DeviceBean bean = BoxTests.speakerBean(cloud);
        DuerApDevice ap = new DuerApDevice();
        ap.setSsid("Speaker_0001");
        bean.setDuerApDevice(ap);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showConnecting(from, bean, ConfigNetType.AP, "HomeWiFi", password, (byte) -1, null);
        awaitEnd();
    }

    /** Opens the connecting screen and waits (the phone joining the Wi-Fi it is asked to) for the next. */
    private void awaitEnd() throws Exception {
        final Activity connecting = BoxTests.next();
        BoxTests.waitFor("connecting ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Joins the network the app enabled on every poll, since the flow waits for the
                // phone to join, and a later step may enable another network.
                BoxTests.joinEnabledNetwork();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null;
            }
        });
        // The connecting screen must finish itself as it hands over to the next screen.
        assertTrue(connecting.isFinishing());
    }
}
