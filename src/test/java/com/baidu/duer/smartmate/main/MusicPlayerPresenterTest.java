/*
 * Checks that a MusicPlayerPresenter that was attached and then detached passes no timer position
 * to its PlaybackListener. The list collects every position the listener is given.
 */
package com.baidu.duer.smartmate.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.duer.smartmate.player.ui.ProgressTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerPresenterTest {

    /** A detached presenter no longer hands the timer's position to its screen. */
    @Test
    public void detachedPresenterGetsNoProgress() {
        final List<Integer> progress = new ArrayList<>();
        MusicPlayerPresenter presenter = new MusicPlayerPresenter(new PlaybackListener() {
            @Override
            public void onProgress(int position) {
                progress.add(position);
            }

            @Override
            public void onSongCoverUrl(String url) {
            }
        }, Robolectric.buildActivity(Activity.class).setup().get());
        presenter.attach();
        presenter.detach();
        ProgressTimer timer = ProgressTimer.getInstance();
        // The timer is initialised and stopped, so only the explicit updateTime below changes the
        // position for "song".
        timer.init("song", 100, 200000, 0);
        timer.stop();
        timer.updateTime("song", 100000);
        // The list must stay empty after that update.
        assertEquals(0, progress.size());
    }
}
