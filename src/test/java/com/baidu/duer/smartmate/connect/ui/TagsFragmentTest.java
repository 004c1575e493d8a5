/*
 * Checks that music and unicast tags, whether chosen on the set-up screens or set through DuerSDK,
 * are what DuerSDK reads back from the cloud. choose taps tags and then Next, and returns the next
 * screen's fragment name. musicTags and unicastTags fetch the lists through DuerSDK and map each
 * tag to its title if selected, or to null if not; selected then drops the nulls. DuerSDK answers
 * through Recorder callbacks that append to results, and await polls results until enough answers
 * have arrived, so results must be cleared before any fetch that reads index 0.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.music.bean.MusicTagList;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/** Music style and content tags: chosen on the set-up screens, kept by the cloud, read and set through DuerSDK. */
@RunWith(RobolectricTestRunner.class)
public class TagsFragmentTest {

    private CloudServer cloud;
    /**
     * Synchronized because the callbacks may add to it from another thread while await polls it.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void chosenTagsAreSavedAndTheGuideFollows() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showMusicTagsDefault(from, BoxTests.speakerBean(cloud));
        // Next on the music tags screen leads to the unicast tags screen; both chosen titles must
        // come back as selected.
        assertEquals(UnicastTagsFragment.class.getName(), choose(BoxTests.<Activity>next(), "摇滚", "民谣"));
        assertEquals("[摇滚, 民谣]", selected(musicTags()));

        ConnectNavigator.showUnicastTagsDefault(from, BoxTests.speakerBean(cloud));
        // Next on the unicast tags screen leads to the user guide.
        assertEquals(UserGuideFragment.class.getName(), choose(BoxTests.<Activity>next(), "小说"));
        assertEquals("[小说]", selected(unicastTags()));
    }

    @Test
    public void sdkSetsTheTagsTheScreensShow() throws Exception {
        MusicTagList.Tag jazz = new MusicTagList.Tag();
        jazz.setTitle("爵士");
        // Each set call gets its own Recorder, and each success adds ok, so the two answers read
        // the same in whatever order they arrive.
        DuerSDK.setMusicTags(RuntimeEnvironment.getApplication(), Collections.singletonList(jazz), recorder());
        UnicastTagList.Tag history = new UnicastTagList.Tag();
        history.setTitle("历史");
        DuerSDK.setUnicastTags(RuntimeEnvironment.getApplication(), Collections.singletonList(history), recorder());
        await(2);
        assertEquals("[ok, ok]", results.toString());
        assertEquals("[爵士]", selected(musicTags()));
        assertEquals("[历史]", selected(unicastTags()));
    }

    /** Taps the tags with these titles, then Next; returns the screen that follows. */
    private String choose(Activity page, String... titles) throws Exception {
        // Clicks each title's parent, the tag item, in the order given.
        for (String title : titles) {
            ((View) BoxTests.shown(page, title).getParent()).performClick();
        }
        BoxTests.later();
        page.findViewById(R.id.next_step_text_view).performClick();
        // A one-element array lets the Callable hand the fragment name back.
        final String[] next = new String[1];
        BoxTests.waitFor("next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An intent without a fragment type leaves next[0] null, so the wait goes on.
                next[0] = intent == null ? null : intent.getStringExtra("intent-fragment-type");
                return next[0] != null;
            }
        });
        return next[0];
    }

    private List<?> musicTags() throws Exception {
        // Cleared so that the list fetched now lands at index 0.
        results.clear();
        DuerSDK.getMusicTagList(RuntimeEnvironment.getApplication(), 13, this.<MusicTagList>recorder());
        await(1);
        List<String> titles = new ArrayList<>();
        for (MusicTagList.Tag tag : ((MusicTagList) results.get(0)).getData().getList()) {
            // Unselected tags become null and positions are kept; for example, [A unselected, B
            // selected] gives [null, B].
            titles.add(tag.isSelected() ? tag.getTitle() : null);
        }
        return titles;
    }

    private List<?> unicastTags() throws Exception {
        results.clear();
        DuerSDK.getUnicastTagList(RuntimeEnvironment.getApplication(), 13, this.<UnicastTagList>recorder());
        await(1);
        List<String> titles = new ArrayList<>();
        for (UnicastTagList.Tag tag : ((UnicastTagList) results.get(0)).getData().getList()) {
            titles.add(tag.isSelected() ? tag.getTitle() : null);
        }
        return titles;
    }

    private static String selected(List<?> titles) {
        List<Object> out = new ArrayList<>(titles);
        // removeAll with a singleton null drops every null; for example, [null, B, null] becomes
        // the text [B].
        out.removeAll(Collections.singleton(null));
        return out.toString();
    }

    private <T> Recorder<T> recorder() {
        // The type argument is inferred or given explicitly, so one factory serves both the set
        // calls and the typed get calls.
        return new Recorder<>();
    }

    private void await(final int count) throws Exception {
        BoxTests.waitFor(count + " results", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses >= rather than == so that an extra answer arriving between polls cannot
                // stall the wait.
                return results.size() >= count;
            }
        });
    }

    /**
     * Implements both callback interfaces so one object fits the set calls (onSuccess without
     * data) and the get calls (onSuccess with data). It is an inner class rather than a static one
     * so it can append to the test's results.
     */
    private class Recorder<T> implements IResponseCallback, IResponseWithParamCallback<T> {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onSuccess(T data) {
            results.add(data);
        }

        @Override
        public void onError(long code, String msg) {
            // Errors are recorded as text rather than thrown, so await still ends and the
            // assertions on results show the message.
            results.add("error " + msg);
        }
    }
}
