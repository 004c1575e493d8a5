/*
 * Walks the location settings screens the way a user would. Each test signs in from a plain
 * activity, fixes the phone position through the "smartmate.location" property, and opens screens
 * with LocationIntent. UserTests.next takes each activity the app starts next. Map, search and
 * city screens hand their choices back through activity results, which Robolectric does not
 * deliver by itself. For that reason the test passes the search result to the map by hand. The
 * expected address strings all follow from the fixed position and the place searched for.
 */
package com.baidu.duer.smartmate.location.ui;

import static com.baidu.duer.smartmate.user.UserTests.shown;
import static com.baidu.duer.smartmate.user.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.location.LocationIntent;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LocSettingFragmentTest {

    /**
     * A fresh cloud server is made in setUp for each test and stopped in tearDown.
     */
    private CloudServer cloud;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        UserTests.signIn(from);
        // Activities started during sign-in are dropped, so they are not taken for the screens
        // this test opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the phone stands at Tiananmen
        System.setProperty("smartmate.location", "39.9087,116.3975");
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    /**
     * Polls until the field's text equals the expected text exactly, since the address is filled
     * in asynchronously.
     */
    private static void waitForText(final EditText view, final String text) throws Exception {
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /**
     * Clicks confirm, then waits until the map activity finishes, which is how it hands its choice
     * back.
     */
    private static void confirm(final Activity map) throws Exception {
        map.findViewById(R.id.location_confirm_btn).performClick();
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return map.isFinishing();
            }
        });
    }

    @Test
    public void homeByMapPickAndWorkBySearchComeBackOnNextVisit() throws Exception {
        LocationIntent.showLocSettingFragment(from, new Bundle());
        Activity settings = UserTests.next();
        // A row with no saved place shows this string.
        String unset = RuntimeEnvironment.getApplication().getString(R.string.mine_personal_page_nick_required);
        shown(settings, unset);

        // home: the map centres on the fix and offers the place there
        settings.findViewById(R.id.loc_family_container).performClick();
        Activity map = UserTests.next();
        // The expected text joins city, district, street and place name for the position set in
        // setUp.
        waitForText((EditText) map.findViewById(R.id.location_result_edit_text_v), "北京东城区东长安街天安门");
        confirm(map);

        // work: a place searched for in the list the result row opens (search rows show city and
        // district)
        settings.findViewById(R.id.loc_company_container).performClick();
        Activity map2 = UserTests.next();
        shown(map2, "天安门");
        map2.findViewById(R.id.location_result_btn_container).performClick();
        // The IntentForResult is kept, so its request code can be checked and the search result
        // fed back to map2 against it.
        ShadowActivity.IntentForResult pois = shadowOf(map2).getNextStartedActivityForResult();
        Activity search = UserTests.open(pois.intent);
        ((AutoCompleteTextView) search.findViewById(R.id.baidu_map_search_ac_textv)).setText("西站");
        shown(search, "北京丰台区");
        View row = shown(search, "北京西站");
        // Climbs from the matching TextView to the row that is a direct child of the ListView.
        // performItemClick needs that child and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertTrue(search.isFinishing());
        ShadowActivity picked = shadowOf(search);
        // The search activity's result code and intent are passed to map2 as the answer to its
        // request.
        shadowOf(map2).receiveResult(pois.intent, picked.getResultCode(), picked.getResultIntent());
        waitForText((EditText) map2.findViewById(R.id.location_result_edit_text_v), "北京丰台区北京西站");
        confirm(map2);

        LocationIntent.showLocSettingFragment(from, new Bundle());
        Activity again = UserTests.next();
        // The screen is opened a second time, so it must read both saved places back.
        shown(again, "北京东城区东长安街天安门");
        shown(again, "北京丰台区北京西站");
        assertEquals(1, pois.requestCode);
    }

    @Test
    public void cityPickerReturnsTheChosenCityForTheSearch() throws Exception {
        Bundle none = new Bundle();
        // An empty place list under poisResultKey opens the search screen with no rows.
        none.putParcelableArrayList(ApiConstants.poisResultKey, new ArrayList<PoiInfo>());
        LocationIntent.showPoisList(from, none);
        Activity search = UserTests.next();
        search.findViewById(R.id.city_layout).performClick();
        shown(search, "上海").performClick();
        assertEquals("上海", ((TextView) search.findViewById(R.id.city_view)).getText().toString());
        // frame_layout goes to GONE once a city is picked, which means the picker has closed.
        assertEquals(View.GONE, search.findViewById(R.id.frame_layout).getVisibility());
        // the search now looks in the chosen city
        ((AutoCompleteTextView) search.findViewById(R.id.baidu_map_search_ac_textv)).setText("外滩");
        shown(search, "上海黄浦区");
    }
}
