/*
 * Tests the device list screen in a CommonActivity opened through MainIntents.showDeviceList.
 * setUp binds two speakers, saves cuid-2 as the last device, opens the list and waits for its
 * rows. The adapter holds one item more than there are devices, so device n is at adapter position
 * n + 1. The RecyclerView is measured and laid out by hand at 1080×1920, so its layout manager has
 * row views to return. Broadcasts of DEVICE_LIST_CHANGED_ACTION are counted to check that each
 * unbind is announced exactly once.
 */
package com.baidu.duer.smartmate.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.CommonActivity;
import com.baidu.duer.smartmate.main.MainIntents;
import com.baidu.duer.smartmate.main.MainTests;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;
import com.baidu.duer.smartmate.user.UserTests;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {
    private CloudServer cloud;
    private CloudServer.User user;
    /**
     * The JSON of the first device is kept, so unbind tests can turn it into the DeviceBean the
     * dialog takes.
     */
    private JsonObject kitchen;
    private CommonActivity host;
    /**
     * The controller is kept, so a test can pause, stop and destroy the list's activity.
     */
    private ActivityController<CommonActivity> opened;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        user = MainTests.signIn(cloud, "alice");
        kitchen = MainTests.bind(cloud, user, "cuid-1", "厨房音箱", 0);
        MainTests.bind(cloud, user, "cuid-2", "卧室音箱", 0);
        DuerApp.getInstance().saveLastDevice(CloudServer.SPEAKER_CLIENT_ID, "cuid-2");
        openList();
        waitForRows(2);
    }

    private void openList() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainIntents.showDeviceList(from);
        // The host is built from the intent that showDeviceList started.
        opened = Robolectric.buildActivity(CommonActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        host = opened.get();
        list = (RecyclerView) host.findViewById(R.id.recyclerView);
    }

    /**
     * Counts list-changed broadcasts recorded since the last clearBroadcastIntents.
     */
    private int listChangedBroadcasts() {
        int count = 0;
        for (Intent b : shadowOf(host.getApplication()).getBroadcastIntents()) {
            count += "DEVICE_LIST_CHANGED_ACTION".equals(b.getAction()) ? 1 : 0;
        }
        return count;
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    private void waitForRows(final int devices) throws Exception {
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                // Waits until the adapter has devices + 1 items; two devices means three items. It
                // then lays the list out so rows exist.
                return list.getAdapter().getItemCount() == devices + 1;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private DeviceListFragment fragment() {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceListFragment) {
                return (DeviceListFragment) f;
            }
        }
        return null;
    }

    private View row(int device) {
        // Device 0 is at adapter position 1, since position 0 is not a device row.
        return list.getLayoutManager().findViewByPosition(device + 1);
    }

    @Test
    public void listsDevicesAndReturnsThePick() {
        assertEquals("厨房音箱", ((TextView) row(0).findViewById(R.id.name_text_view)).getText().toString());
        assertEquals("设备离线", ((TextView) row(0).findViewById(R.id.status_text_view)).getText().toString());
        // The current-device mark shows only on cuid-2, the saved last device.
        assertEquals(View.GONE, row(0).findViewById(R.id.is_current_device_image_view).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.is_current_device_image_view).getVisibility());

        row(0).performClick();
        // The pick comes back as a cancelled result whose extras name the client and the device.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
        Intent pick = shadowOf(host).getResultIntent();
        assertEquals(CloudServer.SPEAKER_CLIENT_ID, pick.getStringExtra("intent-client-id"));
        assertEquals("cuid-1", pick.getStringExtra("intent-device-id"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void unbindRemovesTheDeviceAtTheCloud() throws Exception {
        shadowOf(host.getApplication()).clearBroadcastIntents();
        // The dialog is opened directly for the first device. Its positive button confirms the
        // unbind.
        fragment().showUpdateDialog(new Gson().fromJson(kitchen, DeviceBean.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(1);
        assertEquals(1, user.devices.size());
        assertEquals("cuid-2", user.devices.get(0).get("cuid").getAsString());
        assertEquals("卧室音箱", ((TextView) row(0).findViewById(R.id.name_text_view)).getText().toString());
        // Exactly one list-changed broadcast has been sent since the clear.
        assertEquals(1, listChangedBroadcasts());
    }

    /** A list opened and closed before leaves no listener on the devices: one unbind, one broadcast. */
    @Test
    public void unbindAfterTheListWasClosedOnceBroadcastsOnce() throws Exception {
        Speaker speaker = Speaker.start();
        try {
            SpeakerLinkHelper.wifiConnected();
            MainTests.bind(cloud, user, Speaker.DEVICE_ID, "音箱", 0);
            // refreshData fetches the list again, so the newly bound speaker shows as a third row.
            fragment().refreshData();
            waitForRows(3);
            // The test waits until the speaker's device is connected while the first list is still
            // open.
            final DuerDevice device = DuerSDK.getDuerDevice(Speaker.DEVICE_ID, Speaker.CLIENT_ID);
            UserTests.waitFor(new UserTests.Check() {
                public boolean done() {
                    return device.isConnected();
                }
            });
            // back, and the list once more
            opened.pause().stop().destroy();
            openList();
            waitForRows(3);
            // Broadcasts are cleared, so only those after this unbind are counted.
            shadowOf(host.getApplication()).clearBroadcastIntents();
            fragment().showUpdateDialog(new Gson().fromJson(kitchen, DeviceBean.class));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForRows(2);
            // the home reconnects on the broadcast
            device.disconnect();
            UserTests.later();
            // A listener left behind by the destroyed list would add a second broadcast here.
            assertEquals(1, listChangedBroadcasts());
        } finally {
            // Links are dropped before the speaker stops, whatever the outcome.
            DuerApp.getInstance().getProxyController().disconnectAll();
            speaker.stop();
        }
    }

    @Test
    public void addDeviceOpensTheProductListInstead() {
        // The add-device link opens the product list and closes the device list.
        host.findViewById(R.id.add_device_text_view).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.baidu.duer.smartmate.connect.ui.ProductListFragment",
                next.getStringExtra("intent-fragment-type"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void speakerOnTheLanIsOnline() throws Exception {
        Speaker speaker = Speaker.start();
        try {
            SpeakerLinkHelper.wifiConnected();
            MainTests.bind(cloud, user, Speaker.DEVICE_ID, "音箱", 0);
            fragment().refreshData();
            waitForRows(3);
            UserTests.waitFor(new UserTests.Check() {
                public boolean done() {
                    // Each poll lays the list out again, so row(2) reflects the status text bound
                    // since the last poll.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 1920);
                    return "设备在线".equals(((TextView) row(2).findViewById(R.id.status_text_view))
                            .getText().toString());
                }
            });
        } finally {
            DuerApp.getInstance().getProxyController().disconnectAll();
            speaker.stop();
        }
    }
}
