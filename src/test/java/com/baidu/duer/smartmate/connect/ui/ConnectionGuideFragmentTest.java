/*
 * Checks the connection guide's start button. With location on, it asks to enable Bluetooth and,
 * when that is declined, opens discovery in AP mode; with location off, it stops at a settings
 * dialog. setUp grants the location permission and opens the guide for the cloud's speaker
 * product, so each test starts on that screen and sets only the location mode it needs.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.duer.libcore.view.gif.GifImageView;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionGuideFragmentTest {

    /**
     * The shared application whose shadow grants permissions and reports started activities, and
     * whose content resolver holds the location setting.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private Activity guide;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showConnectionGuide(from, BoxTests.speakerBean(cloud));
        guide = BoxTests.next();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The product has no readme: the bundled GIF plays. The checks pass; Bluetooth declined leaves soft-AP. */
    @Test
    public void checksThenSoftApDiscoveryWhenBluetoothIsDeclined() throws Exception {
        GifImageView gif = (GifImageView) guide.findViewById(R.id.connection_guide_image_view);
        // Width of the bundled GIF, showing that the image view decoded it.
        assertEquals(24, gif.getGifWidth());
        // Location is turned on only after the GIF check, just before the button is pressed.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        guide.findViewById(R.id.submit_btn).performClick();
        // Runs the posted checks, so the enable-Bluetooth request has been started for a result.
        ShadowLooper.idleMainLooper();
        Intent enable = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Feeding back RESULT_CANCELED stands for the user declining Bluetooth, which sends the
        // guide to discovery.
        shadowOf(guide).receiveResult(enable, Activity.RESULT_CANCELED, null);

        Intent discovery = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoveryFragment.class.getName(), discovery.getStringExtra("intent-fragment-type"));
        // AP marks soft-AP discovery, the path taken without Bluetooth.
        assertEquals(ConfigNetType.AP, discovery.getSerializableExtra("intent-config-net-type"));
    }

    /** With location off the guide asks to open the settings and goes no further. */
    @Test
    public void locationOffStopsAtTheSettingsPrompt() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        guide.findViewById(R.id.submit_btn).performClick();
        // Idles the looper so the checks run and the dialog is raised before the assertions.
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", BoxTests.nextScreen());
    }
}
