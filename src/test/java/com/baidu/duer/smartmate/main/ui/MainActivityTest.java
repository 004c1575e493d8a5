/*
 * Drives MainActivity under Robolectric against a local CloudServer that UserTests starts before
 * each test and stops after it. Each test signs an account in through MainTests, builds the
 * activity with setup, and then inspects its views, fragments, dialogs or the intents it starts.
 * The tests cover the four bottom tabs and push start-up, the URLs loaded by the two web tabs, the
 * dialog shown to an account whose phone is empty, and a push message that opens the message list.
 */
package com.baidu.duer.smartmate.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.CommonActivity;
import com.baidu.duer.smartmate.main.MainTests;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.cloud.CloudServer;
import standin.cloud.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created in setUp and stopped in tearDown, so no server outlives its test.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    @Test
    public void signedInShowsFourTabsAndStartsPush() throws Exception {
        MainTests.signIn(cloud, "alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup indicator = (ViewGroup) main.findViewById(R.id.indicator);
        int[] titles = {R.string.tab_device, R.string.tab_skillstore, R.string.tab_smarthome, R.string.tab_mine};
        // The indicator must hold one child per title, and the loop checks each child's title_view
        // text in order: device, skill store, smart home, mine.
        assertEquals(titles.length, indicator.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) indicator.getChildAt(i).findViewById(R.id.title_view);
            assertEquals(main.getString(titles[i]), title.getText().toString());
        }
        // The key PushManager holds after setup shows the activity handed push this configured
        // value.
        assertEquals("YOUR_PUSH_API_KEY", PushManager.getApiKey());
        // User info is fetched in the background; once its phone is filled in, the check below
        // confirms no bind-phone dialog was raised for an account that has a phone.
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return DuerApp.getInstance().getUserInfo().getPhone() != null;
            }
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void webTabsHoldTheSkillStoreAndSmartHomePages() throws Exception {
        MainTests.signIn(cloud, "alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WebType.SKILLSTORE.getUrl(), pageOf(main, SkillStoreFragmentWrap.class));
        assertEquals(WebType.SMARTHOME.getUrl(), pageOf(main, SmartHomeFragmentWrap.class));
    }

    /**
     * Finds a top-level fragment of the given wrapper class, then a WebViewFragment among that
     * wrapper's child fragments, and returns the URL it was given under "extra-url"; if either is
     * missing it returns null, so the caller's assertEquals fails instead of throwing.
     */
    private static String pageOf(MainActivity main, Class<?> wrap) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (wrap.isInstance(tab)) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof WebViewFragment) {
                        return page.getArguments().getString("extra-url");
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void accountWithoutPhoneMustBindOneOrLogOut() throws Exception {
        // An empty phone string is what makes the activity ask the user to bind a phone.
        UserEndpoints.addPerson(cloud, "nophone", "");
        MainTests.signIn(cloud, "nophone");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog follows the background user-info request, so the test polls until one
        // appears.
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        final AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Not cancelable, so the user cannot leave it without choosing bind or log out.
        assertFalse(shadowOf(first).isCancelable());
        // binding leaves the phone empty here: the user info is fetched again and asks again
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for a different dialog object, since the first one stays the latest until the
        // refetch raises another.
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return ShadowAlertDialog.getLatestAlertDialog() != first;
            }
        });
        // logging out goes back to the sign-in, which has no account to sign in now
        System.clearProperty("smartmate.account");
        // The positive button of the second dialog logs out, with the account property already
        // cleared above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the click only runs when the main looper is idled, so the BDUSS and
        // finishing checks must come after this.
        ShadowLooper.idleMainLooper();
        assertFalse(DuerApp.getInstance().hasBduss());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushMessageOpensTheMessageList() throws Exception {
        MainTests.signIn(cloud, "alice");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing first leaves only intents started by the new intent below, so
        // getNextStartedActivity returns the message list's launch.
        shadowOf(controller.get()).clearNextStartedActivities();
        // newIntent delivers the push extra as if the activity were already running when the
        // message arrived.
        controller.newIntent(new Intent().putExtra("intent-push-message", "明天有雨"));
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is replayed into a real CommonActivity so the list it shows can be
        // checked.
        CommonActivity messages = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.listView);
        list.measure(0, 0);
        // Lays the list out in a 1000 by 2000 box before its rows are read.
        list.layout(0, 0, 1000, 2000);
        // Footer views count in getCount, so they are subtracted to leave exactly one message row.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("明天有雨", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The row's time shows the day in yyyy-MM-dd form, so the expected text is today's date
        // formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.chat_time)).getText().toString());
    }
}
