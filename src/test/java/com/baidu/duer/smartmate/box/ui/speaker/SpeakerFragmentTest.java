/*
 * Drives the speaker playback fragment against a test cloud and speaker, covering the transport
 * buttons, the volume dialog, the repeat and favourite tabs, the playlist and the lyric view.
 * setUp opens the fragment with a null argument and waits for the first track's title. tearDown
 * stops the speaker and the cloud. Checks poll speaker fields through until, so each control click
 * is followed by a wait rather than an immediate assert.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxIntent;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.view.lrc.LrcLine;
import com.baidu.duer.view.lrc.LrcView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakerFragmentTest {

    private CloudServer cloud;
    private Speaker speaker;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
        speaker = BoxTests.speaker(cloud);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BoxIntent.showSpeakerFragment(from, null);
        page = BoxTests.next();
        BoxTests.shown(page, "Morning Light");
    }

    @After
    public void tearDown() {
        BoxTests.stop(speaker, cloud);
    }

    /** The speaker's track shows; play, next and previous reach the speaker and come back. */
    @Test
    public void playPauseNextAndPrevious() throws Exception {
        BoxTests.later();
        page.findViewById(R.id.playing_button).performClick();
        until("playing", "PLAYING", new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.activity;
            }
        });
        BoxTests.later();
        page.findViewById(R.id.next_button).performClick();
        // Next must move the page to the second track's title; previous then moves back to the
        // first.
        BoxTests.shown(page, "Loopback Blues");
        BoxTests.later();
        page.findViewById(R.id.pre_button).performClick();
        BoxTests.shown(page, "Morning Light");
        // Index 0 is the first track, the one titled Morning Light.
        assertEquals(0, speaker.track);
    }

    /** The dialog shows the speaker's volume; 55 set there reaches the speaker; mute too. */
    @Test
    public void volumeDialogShowsAndSetsVolumeAndMute() throws Exception {
        // Set before the dialog opens, so the 42 it shows must come from the speaker's state.
        speaker.volume = 42;
        page.findViewById(R.id.tabbar_speaker_container).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        BoxTests.waitFor("volume shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "42".equals(((TextView) dialog.findViewById(R.id.volume_txt)).getText().toString());
            }
        });
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself;
        // the volume reaches the speaker through that callback.
        bar.setProgress(55);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // 55 autoboxes to an Integer, so volume must be an int or Integer field for this to match.
        until("volume", 55, new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.volume;
            }
        });
        // The mute button is in the same dialog, which must still be showing after both changes.
        dialog.findViewById(R.id.volume_button).performClick();
        until("muted", true, new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.muted;
            }
        });
        assertTrue(dialog.isShowing());
    }

    /** The mode tab moves REPEAT_ALL to REPEAT_ONE on the speaker; the favourite tab marks its track. */
    @Test
    public void repeatModeAndFavourite() throws Exception {
        // One click on the mode tab moves REPEAT_ALL to REPEAT_ONE.
        page.findViewById(R.id.tabbar_mode_container).performClick();
        until("repeat one", "REPEAT_ONE", new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.playMode;
            }
        });
        page.findViewById(R.id.tabbar_fav_container).performClick();
        // The favourite flag is checked on track 0, the track playing when the page opened.
        until("favourite", true, new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.tracks.get(0).get("favorite").getAsBoolean();
            }
        });
    }

    /** The playlist lists the speaker's tracks; a tap plays that one. */
    @Test
    public void playlistTapPlaysTheItem() throws Exception {
        page.findViewById(R.id.tabbar_showList_container).performClick();
        View row = BoxTests.shown(page, "Quiet Evening");
        ListView list = (ListView) page.findViewById(R.id.listView);
        BoxTests.later();
        list.performItemClick(row, list.getPositionForView(row), 0);
        BoxTests.shown(page, "Quiet Evening");
        // Quiet Evening is the third track, so the speaker's index must become 2.
        until("third track", 2, new Callable<Object>() {
            @Override
            public Object call() {
                return speaker.track;
            }
        });
    }

    /** A tap on the cover shows the lyric of the track, fetched from the cloud by song id. */
    @Test
    public void coverShowsTheLyric() throws Exception {
        BoxTests.later();
        page.findViewById(R.id.song_info_layout).performClick();
        BoxTests.waitFor("lyric", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LrcView lrc = (LrcView) page.findViewById(R.id.lyricsView);
                // lines is a private field of LrcView, so it is read by reflection; lrc stays null
                // until the lyric view exists.
                List<LrcLine> lines = lrc == null ? null : ReflectionHelpers.<List<LrcLine>>getField(lrc, "lines");
                // Expects exactly two lines, the second being la la la.
                return lines != null && lines.size() == 2 && "la la la".equals(lines.get(1).text);
            }
        });
        // The cover tap must also reach the speaker as a screen ButtonClicked message.
        assertTrue(speaker.received.contains("dlp.screen.ButtonClicked"));
    }

    /**
     * Polls until expected.equals the current value, so the expected value's boxed type must match
     * the field's type.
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
