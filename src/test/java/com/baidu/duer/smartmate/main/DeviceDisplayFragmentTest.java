/*
 * Tests the device area of MainActivity's home against the local cloud server, and in one test
 * against a local speaker as well. Each test signs in "alice" and binds devices with
 * MainTests.bind, where status 0 is a good binding and 3 is not. It then opens MainActivity and
 * finds the DeviceDisplayFragment. The title bar is polled until the expected device name shows,
 * because the device list arrives asynchronously. Tabs are read from the ViewPager's
 * FragmentPagerAdapter. tearDown disconnects every proxy link before stopping the cloud, so no
 * connection outlives a test.
 */
package com.baidu.duer.smartmate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.box.ui.RenderAlertFragment;
import com.baidu.duer.smartmate.box.ui.UnicastWebFragment;
import com.baidu.duer.smartmate.box.ui.speaker.SpeakerFragment;
import com.baidu.duer.smartmate.main.ui.DeviceBoundErrorFragment;
import com.baidu.duer.smartmate.main.ui.MainActivity;
import com.baidu.duer.smartmate.main.view.CircleImageProgressView;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

@RunWith(RobolectricTestRunner.class)
public class DeviceDisplayFragmentTest {
    private CloudServer cloud;
    private CloudServer.User user;
    private MainActivity main;
    /**
     * This stays null if open() finds no DeviceDisplayFragment, and every helper that reads it
     * then fails.
     */
    private DeviceDisplayFragment home;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        user = MainTests.signIn(cloud, "alice");
    }

    @After
    public void tearDown() {
        DuerApp.getInstance().getProxyController().disconnectAll();
        UserTests.stop(cloud);
    }

    /**
     * Builds and sets up a fresh MainActivity. If there is more than one DeviceDisplayFragment,
     * the last one found is kept.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceDisplayFragment) {
                home = (DeviceDisplayFragment) f;
            }
        }
    }

    /**
     * Polls until the title bar text equals the device name exactly.
     */
    private void waitForTitle(final String name) throws Exception {
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return name.equals(home.getTitleBar().getTitleTv().getText().toString());
            }
        });
    }

    /**
     * Returns what the pager's adapter gives for that position, so checks see the pages the
     * adapter currently serves.
     */
    private Fragment tab(int position) {
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private int tabCount() {
        return ((ViewPager) home.getView().findViewById(R.id.viewpager)).getAdapter().getCount();
    }

    /** Every tab page that is attached is one of the shown device's pages. */
    private void assertAttachedTabsAreTheShownDevices() {
        // Idling first lets pending fragment transactions finish, so the child fragment list is
        // current.
        ShadowLooper.idleMainLooper();
        List<Fragment> tabs = new ArrayList<>();
        for (int i = 0; i < tabCount(); i++) {
            tabs.add(tab(i));
        }
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Detached pages may remain, but any attached page must be one of the current tabs. A
            // page left attached from the previously shown device fails this check.
            assertTrue(f + " is an old device's page", f.isDetached() || tabs.contains(f));
        }
    }

    @Test
    public void lastDeviceIsShownWithItsTabsAndTips() throws Exception {
        MainTests.bind(cloud, user, "cuid-1", "客厅音箱", 0);
        MainTests.bind(cloud, user, "cuid-2", "卧室音箱", 0);
        // The saved last device is cuid-2, so the home must open it even though cuid-1 is listed
        // first.
        DuerApp.getInstance().saveLastDevice(CloudServer.SPEAKER_CLIENT_ID, "cuid-2");
        open();
        waitForTitle("卧室音箱");
        // A well-bound speaker gets three tabs: a unicast web page, a web view and the alert page.
        assertEquals(3, tabCount());
        assertEquals("cuid-2", tab(0).getArguments().getString("extra-device-id"));
        assertTrue(tab(0) instanceof UnicastWebFragment);
        assertTrue(tab(1) instanceof WebViewFragment);
        assertTrue(tab(2) instanceof RenderAlertFragment);
        // The tip text sits in title_layout under the root view, outside the fragment's own view.
        final TextView tip = (TextView) home.getView().getRootView().findViewById(R.id.title_layout)
                .findViewById(R.id.title_view);
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return tip.getText().toString().contains("播放音乐");
            }
        });
        // a tap shows the next tip
        ((View) tip.getParent()).performClick();
        assertTrue(tip.getText().toString().contains("今天天气怎么样"));
    }

    @Test
    public void switchesToThePickedDeviceAndFollowsListChanges() throws Exception {
        MainTests.bind(cloud, user, "cuid-1", "客厅音箱", 0);
        MainTests.bind(cloud, user, "cuid-2", "卧室音箱", 0);
        open();
        // no last device: the first one, which is then remembered
        waitForTitle("客厅音箱");
        // With no saved last device, the first listed one is shown and also saved as the last
        // device.
        assertEquals("cuid-1", DuerApp.getInstance().getLastDevice().getDeviceId());

        // the device list returns its pick as a cancelled result
        shadowOf(main).clearNextStartedActivities();
        MainIntents.showDeviceList(main);
        Intent list = shadowOf(main).getNextStartedActivity();
        Intent pick = new Intent().putExtra("intent-client-id", CloudServer.SPEAKER_CLIENT_ID)
                .putExtra("intent-device-id", "cuid-2");
        shadowOf(main).receiveResult(list, Activity.RESULT_CANCELED, pick);
        waitForTitle("卧室音箱");
        assertAttachedTabsAreTheShownDevices();

        // unbound elsewhere: the list-changed broadcast makes the home fetch again
        user.devices.remove(1);
        main.sendBroadcast(new Intent("DEVICE_LIST_CHANGED_ACTION"));
        // With cuid-2 gone from the cloud list, the home falls back to the only device left.
        waitForTitle("客厅音箱");
        assertAttachedTabsAreTheShownDevices();
    }

    @Test
    public void invalidBindingGetsTheBoundErrorTab() throws Exception {
        MainTests.bind(cloud, user, "cuid-9", "坏音箱", 3);
        open();
        waitForTitle("坏音箱");
        // A binding with status 3 gets only the bound-error page.
        assertEquals(1, tabCount());
        assertTrue(tab(0) instanceof DeviceBoundErrorFragment);
    }

    @Test
    public void noDeviceShowsTheGuideToAddOne() throws Exception {
        open();
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                View add = main.findViewById(R.id.add_btn);
                return add != null && add.isShown();
            }
        });
        // With no devices there are no tabs, and the add button is shown instead.
        assertEquals(0, tabCount());
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.add_btn).performClick();
        // The add button starts a CommonActivity, whose "intent-fragment-type" extra names the
        // product list fragment to host.
        assertEquals("com.baidu.duer.smartmate.connect.ui.ProductListFragment",
                shadowOf(main).getNextStartedActivity().getStringExtra("intent-fragment-type"));
    }

    /**
     * Returns the resource id the title icon was made from, or 0 while the icon is hidden.
     */
    private int titleIcon() {
        ImageView icon = (ImageView) main.findViewById(R.id.TitleBar1_Icon);
        return icon.isShown() ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Switches to the alert tab and polls until its view holds the text "Wake up" from the
     * speaker's alarm.
     */
    private void showsAlarmOnTheAlertTab() throws Exception {
        ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return tab(2).getView() != null && BoxTests.withText(tab(2).getView(), "Wake up") != null;
            }
        });
    }

    @Test
    public void connectsToTheSpeakerAndShowsItsState() throws Exception {
        Speaker speaker = Speaker.start();
        try {
            // Wi-Fi is marked as connected before the home opens, so the home can reach the
            // speaker.
            SpeakerLinkHelper.wifiConnected();
            MainTests.bind(cloud, user, Speaker.DEVICE_ID, "音箱", 0);
            open();
            waitForTitle("音箱");
            // The green dot in the title bar shows that the device link is up.
            UserTests.waitFor(new UserTests.Check() {
                public boolean done() {
                    return titleIcon() == R.drawable.green_dot;
                }
            });
            assertTrue(DuerApp.getInstance().getLastDevice().getControllerManager().isVerifySucc());
            View playBar = null;
            ViewGroup coordinator = home.getCoordinatorLayout();
            // The play bar is the coordinator's CircleImageProgressView child. If there is none,
            // playBar stays null and the click below fails.
            for (int i = 0; i < coordinator.getChildCount(); i++) {
                if (coordinator.getChildAt(i) instanceof CircleImageProgressView) {
                    playBar = coordinator.getChildAt(i);
                }
            }
            shadowOf(main).clearNextStartedActivities();
            playBar.performClick();
            assertEquals(SpeakerFragment.class.getName(),
                    shadowOf(main).getNextStartedActivity().getStringExtra("intent-fragment-type"));

            // the alert tab lists the speaker's alarm, also on the pages rebuilt after a list change
            showsAlarmOnTheAlertTab();
            final Fragment alerts = tab(2);
            // The broadcast rebuilds the pages, so the test waits until tab 2 is a different
            // fragment object than before.
            main.sendBroadcast(new Intent("DEVICE_LIST_CHANGED_ACTION"));
            UserTests.waitFor(new UserTests.Check() {
                public boolean done() {
                    return tab(2) != alerts;
                }
            });
            ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
            showsAlarmOnTheAlertTab();
        } finally {
            speaker.stop();
        }
        // grey once both links are down: the local one gives up 10 s after the last frame
        SpeakerLinkHelper.await("grey dot", 20000, new Callable<Boolean>() {
            // Polled until the title icon turns into the grey dot, after the speaker has been
            // stopped.
            public Boolean call() {
                return titleIcon() == R.drawable.gray_dot;
            }
        });
    }
}
