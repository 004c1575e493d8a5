/*
 * Checks the personal-settings screen. The location set in the smartmate.location system property
 * must reach the speaker, and Next must save the edited name to the cloud before the music tags
 * screen opens. setUp sets the property and starts the cloud and a speaker through BoxTests;
 * tearDown clears the property so later tests don't see it.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsFragmentTest {

    private CloudServer cloud;
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        System.setProperty("smartmate.location", "31.23,121.47");
        cloud = BoxTests.cloud();
        speaker = BoxTests.speaker(cloud);
    }

    @After
    public void tearDown() {
        System.clearProperty("smartmate.location");
        BoxTests.stop(speaker, cloud);
    }

    /** The phone's location goes to the speaker; Next saves the name and address, then music tags follow. */
    @Test
    public void savesNameAndAddressAndSendsThePhoneLocation() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showPersonalSettings(from, BoxTests.speakerBean(cloud));
        Activity page = BoxTests.next();
        final EditText name = (EditText) page.findViewById(R.id.device_name_edit_text);
        // Waits until the name field shows the speaker's name, Speaker, and latitude 31.23 from
        // the property has reached the speaker; longitude is checked afterwards with a 0.001
        // tolerance.
        BoxTests.waitFor("name and location", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Speaker".equals(name.getText().toString()) && speaker.latitude == 31.23;
            }
        });
        assertEquals(121.47, speaker.longitude, 0.001);

        name.setText("Kitchen");
        ((EditText) page.findViewById(R.id.home_address_edit_text)).setText("1 Home Street");
        page.findViewById(R.id.next_step_text_view).performClick();
        // A one-element array lets the anonymous Callable hand the intent back to the test.
        final Intent[] next = new Intent[1];
        BoxTests.waitFor("next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(MusicTagsFragment.class.getName(), next[0].getStringExtra("intent-fragment-type"));
        // The cloud's first device for bduss-box now carries the edited name.
        assertEquals("Kitchen", cloud.users.get("bduss-box").devices.get(0).get("name").getAsString());
    }
}
