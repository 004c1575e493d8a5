/*
 * Drives the device settings screen end to end against a test cloud and speaker, and checks that
 * each control's effect lands in the speaker's or the cloud's fields. setUp sets a location system
 * property, starts the cloud and then a speaker tied to it, and opens the settings fragment for
 * the speaker's bean. It then waits for the speaker's name and network to show. tearDown clears
 * the property and stops both. Waits go through until, which compares an expected object to a
 * polled value, so the expected value's boxed type must match the field's type.
 */
package com.baidu.duer.smartmate.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxIntent;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.setting.ui.ToneSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingFragmentTest {

    private CloudServer cloud;
    private Speaker speaker;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        // Set before the page opens; linksTheTvAndSetsTheLocation expects the speaker's latitude
        // to become 31.23, the first of these two numbers.
        System.setProperty("smartmate.location", "31.23,121.47");
        cloud = BoxTests.cloud();
        speaker = BoxTests.speaker(cloud);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BoxIntent.showDeviceSettingFragment(from, BoxTests.speakerBean(cloud));
        page = BoxTests.next();
        // Both texts must show before any test starts, so every test begins with a page already
        // filled from the speaker and the cloud.
        BoxTests.shown(page, "Speaker");
        BoxTests.shown(page, "StandinWiFi");
    }

    @After
    public void tearDown() {
        // Cleared so the location does not leak into other tests run in the same JVM.
        System.clearProperty("smartmate.location");
        BoxTests.stop(speaker, cloud);
    }

    /** The speaker's tone is named from the cloud's list; another tone saved on the tone screen reaches the speaker. */
    @Test
    public void changesTheTone() throws Exception {
        BoxTests.shown(page, "标准女声");
        // The tone row starts a new activity rather than a dialog, and the started intent names
        // the fragment to host in its intent-fragment-type extra.
        page.findViewById(R.id.device_voice_tone_container).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ToneSettingFragment.class.getName(), intent.getStringExtra("intent-fragment-type"));
        // The tone screen is opened from the captured intent, because Robolectric records started
        // activities without launching them.
        Activity tones = BoxTests.open(intent);
        View row = BoxTests.shown(tones, "情感男声");
        ListView list = (ListView) tones.findViewById(R.id.listView);
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Runs the tasks that the item click posted to the main thread, so the new choice is
        // applied before save is pressed.
        ShadowLooper.idleMainLooper();
        BoxTests.shown(tones, tones.getString(R.string.save)).performClick();
        // The expected value is the String "2", so this passes only if ttsSpeaker holds that
        // string; an Integer 2 would never equal it.
        until("tone", "2", new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.ttsSpeaker;
            }
        });
        // Besides reaching the speaker, the save must finish the tone screen with RESULT_OK for
        // its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(tones).getResultCode());
    }

    /** TV link starts on the speaker and shows the TV app's name; the phone's location goes to the speaker. */
    @Test
    public void linksTheTvAndSetsTheLocation() throws Exception {
        page.findViewById(R.id.tv_link_container).performClick();
        // After the click the page must show the TV text, and the speaker must hold the TV client
        // id.
        BoxTests.shown(page, "TV");
        assertEquals(Speaker.TV_CLIENT_ID, speaker.tvClientId);

        page.findViewById(R.id.device_location_container).performClick();
        // Confirms the location dialog; its positive button is the step that sends the location.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 31.23 autoboxes to a Double, so latitude must be a Double of equal value for this wait
        // to end.
        until("location", 31.23, new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.latitude;
            }
        });
    }

    /** The name rule: letters, digits and CJK only, at most 15; a valid name is saved in the cloud. */
    @Test
    public void namesTheSpeakerByTheRule() throws Exception {
        page.findViewById(R.id.device_name_container).performClick();
        final Activity naming = BoxTests.next();
        final EditText name = (EditText) naming.findViewById(R.id.device_name_edit_text);
        // The edit field gets the current name only after it loads, so the test waits for it
        // before editing.
        BoxTests.waitFor("name shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Speaker".equals(name.getText().toString());
            }
        });
        View save = BoxTests.shown(naming, naming.getString(R.string.update_device_name));
        // The space is neither a letter, a digit nor CJK, so save is refused with the bkname_refer
        // toast.
        name.setText("Living Room");
        save.performClick();
        assertEquals(naming.getString(R.string.bkname_refer), BoxTests.lastToast());
        // Sixteen CJK characters is one over the limit of 15, so the length toast shows instead.
        name.setText("一二三四五六七八九十一二三四五六");
        save.performClick();
        assertEquals(naming.getString(R.string.device_nick_max_length_refer), BoxTests.lastToast());
        // Four CJK characters pass both checks, so this name goes to the cloud.
        name.setText("客厅音箱");
        save.performClick();
        // the screen closes once the cloud's answer is back and the new name broadcast
        until("name saved", true, new Callable<Object>() {
            @Override
            public Object call() {
                return naming.isFinishing();
            }
        });
        // The first device under this account in the cloud must now carry the new name, and the
        // last broadcast must carry it as its title.
        assertEquals("客厅音箱", cloud.users.get("bduss-box").devices.get(0).get("name").getAsString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("客厅音箱", sent.get(sent.size() - 1).getStringExtra("intent-title"));
    }

    /** Removing the speaker unbinds it in the cloud and tells the device list. */
    @Test
    public void removesTheSpeaker() throws Exception {
        // Removing asks for confirmation in a dialog; its OK view is found by text inside the
        // dialog's decor view.
        page.findViewById(R.id.remove_device_btn).performClick();
        View confirm = BoxTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(R.string.ok));
        confirm.performClick();
        // the screen closes once the cloud's answer is back
        BoxTests.waitFor("unbound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // After unbinding, the account's device list is empty, the page's result code is 10000,
        // and the last broadcast is the device-list-changed action.
        assertTrue(cloud.users.get("bduss-box").devices.isEmpty());
        assertEquals(10000, shadowOf(page).getResultCode());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("DEVICE_LIST_CHANGED_ACTION", sent.get(sent.size() - 1).getAction());
    }

    /** About shows the speaker's details; the update screen updates an updatable speaker and reports success. */
    @Test
    public void showsAboutAndUpdatesTheSystem() throws Exception {
        // The about screen is its own activity and must show these two texts from the speaker.
        page.findViewById(R.id.about_device_container).performClick();
        Activity about = BoxTests.next();
        BoxTests.shown(about, "SN-STANDIN-0001");
        BoxTests.shown(about, "Stand-in");

        // The update row is clicked only after its icon on the settings page becomes visible.
        BoxTests.waitFor("update row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.system_update_image_view).getVisibility() == View.VISIBLE;
            }
        });
        page.findViewById(R.id.system_update_container).performClick();
        BoxTests.next();
        // After the update screen opens, the speaker's version must reach 1.1.0 and then a success
        // alert must be showing.
        until("updated", "1.1.0", new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.softwareVersion;
            }
        });
        BoxTests.waitFor("success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        });
    }

    /**
     * Polls actual through BoxTests.waitFor until expected.equals its result; equals compares
     * boxed numbers by value, but a different boxed type, such as a Long against an Integer, never
     * matches.
     */
    private static void until(String what, final Object expected, final Callable<Object> actual) throws Exception {
        BoxTests.waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return expected.equals(actual.call());
            }
        });
    }
}
