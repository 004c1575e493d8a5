/*
 * Checks the alert list fragment against a test speaker in three steps: listing its alarm and
 * timer, deleting the alarm through its row's delete button, and ignoring speaker events after the
 * page is destroyed. setUp starts a cloud and a speaker tied to it, and tearDown stops both. Each
 * test calls loadDataIfNeeded on the fragment itself before looking for rows.
 */
package com.baidu.duer.smartmate.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

@RunWith(RobolectricTestRunner.class)
public class RenderAlertFragmentTest {

    private CloudServer cloud;
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
        speaker = BoxTests.speaker(cloud);
    }

    @After
    public void tearDown() {
        BoxTests.stop(speaker, cloud);
    }

    /** The device home's alert tab lists the speaker's alarm and timer; swipe-deleting the alarm shrinks the list. */
    @Test
    public void listsAlertsAndDeletesAnAlarm() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseIntent.showFragmentAct(from, "", RenderAlertFragment.class);
        final Activity page = BoxTests.next();
        BoxTests.fragment(page, RenderAlertFragment.class).loadDataIfNeeded();
        View alarm = BoxTests.shown(page, "Wake up");
        BoxTests.shown(page, page.getString(R.string.timer));
        final ListView list = (ListView) page.findViewById(R.id.listView);
        // Two rows are expected, the alarm and the timer.
        assertEquals(2, list.getAdapter().getCount());

        // The delete button is not inside the alarm's text view, so the loop climbs the view's
        // ancestors until one holds a view with the delete text; that ancestor is the alarm's row.
        View row = alarm;
        while (BoxTests.withText(row, page.getString(R.string.delete)) == null) {
            row = (View) row.getParent();
        }
        BoxTests.withText(row, page.getString(R.string.delete)).performClick();
        BoxTests.waitFor("alarm deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Only the timer must remain on the speaker, which shows the alarm, not the timer, was
        // deleted.
        assertEquals(1, speaker.alerts.size());
        assertEquals("TIMER", speaker.alerts.get(0).get("type").getAsString());
    }

    /** A closed alert page no longer asks the speaker for its lists when an alert ends. */
    @Test
    public void closedPageIgnoresAnEndedAlert() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseIntent.showFragmentAct(from, "", RenderAlertFragment.class);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built with its own controller rather than BoxTests.next, so the test can drive the
        // activity through pause, stop and destroy.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        BoxTests.fragment(page.get(), RenderAlertFragment.class).loadDataIfNeeded();
        BoxTests.shown(page.get(), "Wake up");
        page.pause().stop().destroy();

        // Cleared so that only messages sent after the destroy are checked.
        speaker.received.clear();
        JsonObject alert = new JsonObject();
        alert.addProperty("token", "standin-alarm-1");
        speaker.send("dlp.alerts", "AlertStopped", alert);
        // Gives any late reply two seconds to arrive from another thread, then runs whatever it
        // posted to the main thread before checking.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        // On failure, the assert message shows everything the speaker received.
        assertFalse(speaker.received.toString(), speaker.received.toString().contains("LinkClicked"));
    }
}
