/*
 * Runs device discovery through pick for each config type, then checks which screen a tapped row
 * leads to and what DeviceBean it carries. pick opens discovery with
 * ConnectNavigator.showDeviceChoice and polls until the list has a row. It then requires exactly
 * one row, taps it and returns the started intent after tearing the screen down. The soft-AP test
 * only puts a constructed Speaker in radio reach, while the LAN test starts one on the network.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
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

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    private CloudServer cloud;
    /**
     * Created by each test, so tearDown checks for null in case a test failed before assigning it.
     */
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
    }

    @After
    public void tearDown() {
        if (speaker != null) {
            speaker.stop();
        }
        cloud.stop();
    }

    /** Soft-AP scan: only SSIDs with the product's prefix are listed; a tap asks for the Wi-Fi. */
    @Test
    public void softApScanListsTheSpeakerAndOpensWifiConfiguration() throws Exception {
        // Constructed but not started: it only has to be in radio reach for the soft-AP scan.
        speaker = new Speaker(Speaker.DEVICE_ID, Speaker.CLIENT_ID);
        SpeakerRadio.inReach(speaker);
        // The row must show setupName, which also becomes the bean's soft-AP SSID, as checked
        // below.
        Intent next = pick(ConfigNetType.AP, speaker.setupName);
        assertEquals(WifiConfigurationFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        DeviceBean bean = next.getParcelableExtra("intent-key");
        assertEquals(speaker.setupName, bean.getDuerApDevice().getSsid());
    }

    /** LAN discovery finds the speaker already on the network; a tap goes straight to connecting. */
    @Test
    public void lanDiscoveryFindsTheSpeakerAndConnects() throws Exception {
        speaker = Speaker.start();
        // Calls SpeakerLinkHelper.wifiConnected before discovery, so the LAN search runs on Wi-Fi.
        SpeakerLinkHelper.wifiConnected();
        // NONE selects LAN discovery; no row text is checked here.
        Intent next = pick(ConfigNetType.NONE, null);
        assertEquals(ConnectingFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        DeviceBean bean = next.getParcelableExtra("intent-key");
        // The bean carries the ids that discovery read from the speaker; ConnectingFragmentTest's
        // LAN case sets these same two fields by hand.
        assertEquals(Speaker.DEVICE_ID, bean.getCuid());
        assertEquals(Speaker.CLIENT_ID, bean.getClientId());
    }

    /** Opens discovery of the type, waits for one row (with the text, if given) and taps it. */
    private Intent pick(ConfigNetType type, String rowText) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showDeviceChoice(from, BoxTests.speakerBean(cloud), type);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built by hand to keep the ActivityController, which the teardown at the end of pick
        // needs.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup();
        Activity discovery = screen.get();
        final ListView list = (ListView) discovery.findViewById(R.id.devices_list_view);
        BoxTests.waitFor("a device listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // The wait ends at the first row; this also requires that no second row came with it.
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row bound to item 0.
        View row = list.getAdapter().getView(0, null, list);
        if (rowText != null) {
            assertEquals(rowText, ((TextView) row.findViewById(R.id.device_name_text_view)).getText().toString());
        }
        row.findViewById(R.id.item_layout).performClick();
        // The intent that the tap started is taken before the screen is torn down.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the screen stops, and its Wi-Fi scans with it, which would otherwise go on into later tests
        screen.pause().stop().destroy();
        return next;
    }
}
