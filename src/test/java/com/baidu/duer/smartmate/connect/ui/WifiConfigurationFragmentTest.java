/*
 * Opens the Wi-Fi configuration screen for a speaker in soft-AP mode, with the phone's scan
 * results set beforehand, and checks which networks it offers, how it refuses bad passwords and
 * what it hands to the connecting screen. The CloudServer is started inside the test and stopped
 * in tearDown.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.main.bean.DeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class WifiConfigurationFragmentTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** WPA networks of 2.4 GHz are offered; an empty or too short password is refused, a valid one goes on. */
    @Test
    public void refusesEmptyAndShortPasswordsAndSubmitsAValidOne() throws Exception {
        cloud = BoxTests.cloud();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Three scans, one per filter: Office5G is WPA2 on 5180 MHz (5 GHz), OpenCafe is open on
        // 2412 MHz, and HomeWiFi is WPA2 on 2437 MHz; only HomeWiFi is expected to stay.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Office5G", "00:11:22:33:44:56", "[WPA2-PSK-CCMP]", -40, 5180),
                ShadowScanResult.newInstance("OpenCafe", "00:11:22:33:44:57", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2437)));
        DeviceBean bean = BoxTests.speakerBean(cloud);
        // The speaker's own soft-AP name is attached to the bean, because configuration by
        // ConfigNetType.AP is chosen below.
        DuerApDevice ap = new DuerApDevice();
        ap.setSsid("Speaker_0001");
        bean.setDuerApDevice(ap);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showWifiConfiguration(from, bean, ConfigNetType.AP);
        Activity page = BoxTests.next();

        TextView ssid = (TextView) page.findViewById(R.id.wifi_ssid_view);
        assertEquals("HomeWiFi", ssid.getText().toString());
        // A single entry in the suggestion adapter shows that the other two scans were dropped,
        // not merely ranked lower.
        assertEquals(1, ((AutoCompleteTextView) ssid).getAdapter().getCount());
        EditText password = (EditText) page.findViewById(R.id.wifi_password_view);
        TextView configure = (TextView) page.findViewById(R.id.configure_wifi_btn);

        configure.performClick();
        assertEquals(page.getString(R.string.wifi_configuration_password_empty_hint), BoxTests.lastToast());
        // A five-character password gets the illegal-password toast, which differs from the
        // empty-password one.
        password.setText("short");
        configure.performClick();
        assertEquals(page.getString(R.string.wifi_configuration_password_illegal), BoxTests.lastToast());
        assertEquals("", BoxTests.nextScreen());

        password.setText("secret123");
        configure.performClick();
        // The valid password starts the next activity, whose extras name ConnectingFragment and
        // carry the chosen SSID, the password and the config type unchanged.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectingFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        assertEquals("HomeWiFi", next.getStringExtra("key-ssid"));
        assertEquals("secret123", next.getStringExtra("key-pwd"));
        assertEquals(ConfigNetType.AP, next.getSerializableExtra("intent-config-net-type"));
    }
}
