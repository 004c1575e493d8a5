package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

@RunWith(RobolectricTestRunner.class)
public class ConnectingFragmentTest {

    private CloudServer cloud;
    private Speaker speaker;
    private Intent next;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
        speaker = Speaker.startInSoftAp();
        SpeakerLinkHelper.wifiConnected();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    @After
    public void tearDown() {
        DuerApp.getInstance().getProxyController().disconnectAll();
        speaker.stop();
        cloud.stop();
    }

    /** Soft-AP configuration hands the Wi-Fi to the speaker, pairing binds it, personal settings follow. */
    @Test
    public void configuresPairsAndOpensPersonalSettings() throws Exception {
        connect("secret123");
        assertEquals(PersonalSettingsFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        assertEquals("HomeWiFi", speaker.ssid);
        assertEquals("secret123", speaker.password);
        assertEquals(Speaker.DEVICE_ID, DuerApp.getInstance().getLastDevice().getDeviceId());
    }

    /** A speaker of an old protocol fails: the fail screen says to upgrade (dialog with its button) and retries. */
    @Test
    public void oldSpeakerShowsTheFailScreenWhichRetries() throws Exception {
        speaker.appVersion = 2;
        connect("secret123");
        assertEquals(ConnectionFailFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        Activity fail = BoxTests.open(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fail.getString(R.string.device_upgrade_refer), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        fail.findViewById(R.id.retry_button).performClick();
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectionGuideFragment.class.getName(), retry.getStringExtra("intent-fragment-type"));
        assertEquals(ConfigNetType.AP, retry.getSerializableExtra("intent-config-net-type"));
    }

    /** A speaker found on the LAN needs no Wi-Fi: it is paired at once. */
    @Test
    public void lanSpeakerIsPairedAtOnce() throws Exception {
        speaker.stop();
        speaker = Speaker.start();
        DeviceBean bean = BoxTests.speakerBean(cloud);
        bean.setCuid(Speaker.DEVICE_ID);
        bean.setClientId(Speaker.CLIENT_ID);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showConnecting(from, bean, ConfigNetType.NONE, null, null, (byte) 0, null);
        BoxTests.next();
        BoxTests.waitFor("connecting ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null;
            }
        });
        assertEquals(PersonalSettingsFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        assertTrue(speaker.received.contains("dlp.authentication.PassportPair"));
    }

    private void connect(String password) throws Exception {
        DeviceBean bean = BoxTests.speakerBean(cloud);
        DuerApDevice ap = new DuerApDevice();
        ap.setSsid("Speaker_0001");
        bean.setDuerApDevice(ap);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showConnecting(from, bean, ConfigNetType.AP, "HomeWiFi", password, (byte) -1, null);
        final Activity connecting = BoxTests.next();
        BoxTests.waitFor("connecting ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BoxTests.joinEnabledNetwork();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null;
            }
        });
        assertTrue(connecting.isFinishing());
    }
}
