/*
 * Tests the personal "mine" screen against a CloudServer. setUp signs a user in from a bare host
 * activity and clears the starts that sign-in queued, so each test sees only the activities it
 * causes. One test clicks every row of the settings grid and checks which fragment each row
 * starts. Another destroys the page and checks that a later foreground notice leaves its header
 * alone. The last expires the user's cloud session and waits for the app to sign out.
 */
package com.baidu.duer.smartmate.user.ui;

import static com.baidu.duer.smartmate.user.UserTests.shown;
import static com.baidu.duer.smartmate.user.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.connect.ui.MusicTagsFragment;
import com.baidu.duer.smartmate.location.ui.LocSettingFragment;
import com.baidu.duer.smartmate.user.UserTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private CloudServer cloud;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        UserTests.signIn(from);
        // Without this, the activities started during sign-in would be picked up first by
        // UserTests.next() and getNextStartedActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    @Test
    public void headerShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        BaseIntent.showFragmentAct(from, "", MineFragment.class);
        Activity mine = UserTests.next();
        shown(mine, "alice");
        GridView grid = (GridView) mine.findViewById(R.id.gridview_personal_setting);
        // The order must match the grid's item order, because clicking position i must start
        // screens[i]. Adding or moving a row means changing this list in step.
        Class<?>[] screens = {AccountSettingFragment.class, ResourceAccountFragment.class, OrderCenterFragment.class,
                LocSettingFragment.class, MusicTagsFragment.class, DumiContactsFragment.class, HelpAndAboutFragment.class};
        for (int i = 0; i < screens.length; i++) {
            UserTests.later();
            grid.performItemClick(new View(mine), i, i);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Every screen opens in the generic fragment-host activity, and the fragment it shows
            // travels as a class name under the "intent-fragment-type" extra, so that extra is
            // what gets compared.
            assertEquals(screens[i].getName(), next.getStringExtra("intent-fragment-type"));
        }
    }

    /** Once the page is gone, the app coming to the foreground no longer redraws its header. */
    @Test
    public void closedPageHeaderIsLeftAlone() throws Exception {
        BaseIntent.showFragmentAct(from, "", MineFragment.class);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is built by hand from the started intent so the test keeps its
        // ActivityController and can drive it through pause, stop and destroy.
        ActivityController<? extends Activity> mine = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        TextView nickname = (TextView) shown(mine.get(), "alice");
        mine.pause().stop().destroy();
        // After destroy, the user info is cleared and a foreground notice is fired. The old
        // nickname view must still read "alice", which would not hold if the page had redrawn from
        // the null user.
        DuerApp.getInstance().setUserInfo(null);
        DuerApp.getInstance().notifyForeground();
        assertEquals("alice", nickname.getText().toString());
    }

    @Test
    public void expiredPassportSessionSignsOut() throws Exception {
        // Clearing smartmate.account keeps a fresh sign-in from following the expiry. The user
        // record is looked up by the current bduss and expired at the cloud, and opening the page
        // then makes the app find the session dead; waitFor polls until DuerApp holds no bduss.
        System.clearProperty("smartmate.account");
        cloud.expire(cloud.users.get(DuerApp.getInstance().getBduss()));
        BaseIntent.showFragmentAct(from, "", MineFragment.class);
        UserTests.next();
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return !DuerApp.getInstance().hasBduss();
            }
        });
    }
}
