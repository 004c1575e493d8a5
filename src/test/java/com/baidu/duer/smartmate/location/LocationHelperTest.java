/*
 * Drives LocationHelper with a fixed position taken from the "smartmate.location" system property.
 * Time moves on Robolectric's paused main looper, and each fix the callback delivers is recorded.
 * With forced start, the test checks that nothing arrives within 4.9 s and that exactly one fix
 * arrives after that. An unforced start must then hand back the stored fix at once. tearDown
 * clears the property and the singleton, so no fix leaks into the next test.
 */
package com.baidu.duer.smartmate.location;

import static org.junit.Assert.assertEquals;

import com.baidu.duer.smartmate.proxy.bean.LocationMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * Each entry is {longitude, latitude}, in the order the callback receives them.
     */
    private final List<double[]> fixes = new ArrayList<>();

    @After
    public void tearDown() {
        System.clearProperty("smartmate.location");
        // the app-wide location helper keeps its last fix: drop it with this test's app
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
    }

    @Test
    public void reportsTheSixthFixOnlyThenTheStoredOne() {
        // The property is read latitude first: 31.24 comes back as the latitude and 121.49 as the
        // longitude, as the later asserts show.
        System.setProperty("smartmate.location", "31.24,121.49");
        LocationHelper helper = LocationHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.setListener(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(double longitude, double latitude, LocationMessage.GeoCoordinateSystem system) {
                fixes.add(new double[]{longitude, latitude});
            }

            @Override
            public void onLocationStart() {
            }
        });
        helper.startLocation(true);
        // a fix a second from the start: the first five are dropped
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(0, fixes.size());
        // Ten more seconds yield exactly one fix. This shows the helper reports once after the
        // dropped fixes, not once every second.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, fixes.size());
        assertEquals(121.49, fixes.get(0)[0], 1e-9);
        assertEquals(31.24, fixes.get(0)[1], 1e-9);

        // unforced, the stored location comes back at once
        helper.startLocation(false);
        // No looper idling happens before this assert, so the stored fix must be delivered
        // synchronously inside startLocation.
        assertEquals(2, fixes.size());
    }
}
