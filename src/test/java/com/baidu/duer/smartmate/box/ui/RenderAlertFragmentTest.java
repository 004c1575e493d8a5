package com.baidu.duer.smartmate.box.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

import java.util.concurrent.Callable;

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
        assertEquals(2, list.getAdapter().getCount());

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
        assertEquals(1, speaker.alerts.size());
        assertEquals("TIMER", speaker.alerts.get(0).get("type").getAsString());
    }
}
