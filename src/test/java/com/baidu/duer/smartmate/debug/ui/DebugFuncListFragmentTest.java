/*
 * Tests the debug screens. DebugLauncher starts a CommonActivity from a plain activity, and the
 * test builds that activity from the started intent. It then clicks rows and buttons and checks
 * the screens they start, the stored preferences, the session and the toasts shown.
 */
package com.baidu.duer.smartmate.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.CommonActivity;
import com.baidu.duer.smartmate.debug.DebugLauncher;
import com.baidu.duer.smartmate.user.ui.BotListFragment;
import com.baidu.duer.smartmate.web.ui.CommWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugFuncListFragmentTest {

    /**
     * Builds the CommonActivity from the intent the given activity started last, so the fragment
     * that intent names is really created.
     */
    private static CommonActivity open(Activity from) {
        return Robolectric.buildActivity(CommonActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
    }

    /** Clicks a row of the debug menu and gives the screen it opens. */
    private static Intent row(int position) {
        // Each call opens a fresh menu, so rows checked one after another in a test share no
        // state.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DebugLauncher.openDebugMenu(from);
        CommonActivity menu = open(from);
        ListView list = (ListView) menu.findViewById(R.id.listView);
        // Four rows remain once footer views are subtracted from the count.
        assertEquals(4, list.getCount() - list.getFooterViewsCount());
        // The row's view comes from the adapter, and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * The toast uses a custom view, so its text is read from the MyToast_TextView inside it.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.MyToast_TextView))
                .getText().toString();
    }

    @Test
    public void rowsOpenTheirScreens() {
        assertEquals(TestEntryFragment.class.getName(), row(0).getStringExtra("intent-fragment-type"));
        // The second row starts no activity.
        assertNull(row(1));
        assertEquals(BotListFragment.class.getName(), row(2).getStringExtra("intent-fragment-type"));
        assertEquals(WebTestFragment.class.getName(), row(3).getStringExtra("intent-fragment-type"));
    }

    @Test
    public void testEntrySwitchesModeWithLogoutAndTogglesLog() {
        // A saved session lets the mode switch be seen logging the user out, since hasBduss turns
        // false.
        DuerApp.getInstance().saveUserSession(RuntimeEnvironment.getApplication(), "u1", "bduss1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DebugLauncher.openTestEntry(from, "基本参数");
        CommonActivity entry = open(from);
        entry.findViewById(R.id.rdtest_mode_button).performClick();
        assertTrue(entry.getSharedPreferences("smatemate", Context.MODE_PRIVATE)
                .getBoolean("is_rdtest_mode", false));
        assertFalse(DuerApp.getInstance().hasBduss());
        assertEquals(entry.getString(R.string.mode_changed), toast());

        // Reading the log state first makes the toggle check hold whichever state it starts from.
        boolean log = DebugConfig2.isLogEnabled();
        entry.findViewById(R.id.log_button).performClick();
        assertEquals(!log, DebugConfig2.isLogEnabled());
    }

    @Test
    public void webTestOpensOnlyAWebAddress() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DebugLauncher.openWebTest(from, "H5测试页");
        CommonActivity test = open(from);
        EditText input = (EditText) test.findViewById(R.id.edit_view);
        input.setText("not a url");
        test.findViewById(R.id.submit_button).performClick();
        // Text that is not an address gets the refusal toast and starts nothing.
        assertEquals("请求地址不合法", toast());
        assertNull(shadowOf(test).getNextStartedActivity());

        // The spaces around the address are trimmed before it goes into extra-url.
        input.setText(" https://example.com/page.html ");
        test.findViewById(R.id.submit_button).performClick();
        Intent web = shadowOf(test).getNextStartedActivity();
        assertEquals(CommWebFragment.class.getName(), web.getStringExtra("intent-fragment-type"));
        assertEquals("https://example.com/page.html", web.getStringExtra("extra-url"));
    }
}
