/*
 * After signing in against the CloudServer, each call to openMusicSwitch opens a new bot-list
 * screen through DebugLauncher. It waits for the music row label and then for the switch to become
 * enabled. The test toggles the music permission by clicking the switch, then reopens the list, so
 * the checked state it reads must come from the cloud and not from the screen that was clicked.
 */
package com.baidu.duer.smartmate.user.ui;

import static com.baidu.duer.smartmate.user.UserTests.shown;
import static com.baidu.duer.smartmate.user.UserTests.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Switch;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.debug.DebugLauncher;
import com.baidu.duer.smartmate.user.UserTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class BotListFragmentTest {

    private CloudServer cloud;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        UserTests.signIn(from);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    /** Opens the bot list and waits until it knows the granted permissions. */
    private Switch openMusicSwitch() throws Exception {
        // Every call starts a new host activity, so each read is a fresh load from the server.
        DebugLauncher.openBotList(from, "bots", new Bundle());
        Activity host = UserTests.next();
        shown(host, "音乐 (audio_music)");
        // The check below polls isEnabled, not isChecked, because unchecked looks the same before
        // loading as for an ungranted permission.
        final Switch music = (Switch) host.findViewById(R.id.bot_music_switch);
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return music.isEnabled();
            }
        });
        return music;
    }

    @Test
    public void musicPermissionTogglesOnTheCloud() throws Exception {
        Switch music = openMusicSwitch();
        // A newly signed-in account starts without the music permission.
        assertFalse(music.isChecked());
        music.performClick();
        // The newly opened list shows the switch on, so the grant reached the server.
        assertTrue(openMusicSwitch().isChecked());

        // A click on another fresh list turns the permission off, and a further reopen confirms
        // it.
        openMusicSwitch().performClick();
        assertFalse(openMusicSwitch().isChecked());
    }
}
