/*
 * Tests the screen shown for a device whose binding is invalid. setUp signs in, binds a speaker
 * with status 3 at the cloud, and turns the JSON into a DeviceBean with Gson. It then opens the
 * screen through MainIntents and builds a CommonActivity from the intent that call started. One
 * test deletes the device and expects both the cloud removal and a DEVICE_LIST_CHANGED_ACTION
 * broadcast. The other expects the connection guide to open for the same product.
 */
package com.baidu.duer.smartmate.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.CommonActivity;
import com.baidu.duer.smartmate.connect.ui.ConnectionGuideFragment;
import com.baidu.duer.smartmate.main.MainIntents;
import com.baidu.duer.smartmate.main.MainTests;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.user.UserTests;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceBoundErrorFragmentTest {
    private CloudServer cloud;
    private CloudServer.User user;
    private CommonActivity host;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        user = MainTests.signIn(cloud, "alice");
        // Gson maps the device JSON, as the cloud lists it, onto DeviceBean.
        DeviceBean bean = new Gson().fromJson(MainTests.bind(cloud, user, "cuid-9", "坏音箱", 3),
                DeviceBean.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainIntents.showDeviceBoundError(from, bean.getName(), bean);
        // The host is built with the started intent, so it shows the fragment and device that
        // intent carries.
        host = Robolectric.buildActivity(CommonActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    @Test
    public void deleteUnbindsAtTheCloudAndTellsTheHome() throws Exception {
        host.findViewById(R.id.delete_device_button).performClick();
        // Polls the broadcasts the app has sent until the list-changed one appears. The cloud
        // check only comes after that.
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                for (Intent b : shadowOf(host.getApplication()).getBroadcastIntents()) {
                    if ("DEVICE_LIST_CHANGED_ACTION".equals(b.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The user's device list at the cloud must now be empty.
        assertTrue(user.devices.isEmpty());
    }

    @Test
    public void bindAgainOpensTheConnectionGuideForTheProduct() {
        host.findViewById(R.id.bind_again_button).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConnectionGuideFragment.class.getName(), next.getStringExtra("intent-fragment-type"));
        // The bean travels under "intent-key". Its product's client id must be the speaker's.
        DeviceBean params = (DeviceBean) next.getParcelableExtra("intent-key");
        assertEquals(CloudServer.SPEAKER_CLIENT_ID, params.getDuerfamilyProduct().getClientId());
    }
}
