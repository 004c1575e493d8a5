/*
 * Drives the user-guide screen under Robolectric: a plain activity asks ConnectNavigator to show
 * the guide for a speaker bean tied to the CloudServer, the test takes the started guide activity
 * from BoxTests, and then it checks the tip list and what the ignore button does.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UserGuideFragmentTest {

    /**
     * Started before each test and stopped after it, so every test gets a server of its own.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The tips show; "ignore" ends set-up on the main screen and tells the device list to reload. */
    @Test
    public void ignoreOpensTheMainScreenAndReloadsTheDeviceList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showUserGuide(from, BoxTests.speakerBean(cloud));
        Activity guide = BoxTests.next();
        ListView list = (ListView) guide.findViewById(R.id.listView);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the count is taken from
        // the wrapped adapter, which leaves header and footer rows out; six tip rows are expected.
        assertEquals(6, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        BoxTests.shown(guide, guide.getString(R.string.device_detail_item_title1));

        BoxTests.shown(guide, guide.getString(R.string.ignore)).performClick();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Robolectric keeps every broadcast sent so far, so only the last one is checked for the
        // device-list action.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("DEVICE_LIST_CHANGED_ACTION", broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
