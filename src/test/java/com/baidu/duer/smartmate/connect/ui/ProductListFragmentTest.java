/*
 * Opens the product list through ConnectNavigator and checks it against the CloudServer's catalog,
 * then taps the speaker product. It then checks that the connection guide receives a DeviceBean
 * whose product fields were read from the catalog: client id, soft-AP SSID prefix and auth type.
 */
package com.baidu.duer.smartmate.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.main.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The catalog's products are listed with their config read from its JSON text; a tap opens the guide. */
    @Test
    public void listsProductsAndOpensTheGuide() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectNavigator.showProductList(from);
        Activity list = BoxTests.next();
        View name = BoxTests.shown(list, "Speaker");
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The grid holds one item more than the catalog has products.
        assertEquals(cloud.products.size() + 1, grid.getAdapter().getItemCount());
        ((View) name.getParent()).performClick();

        // The tap went to the name's parent, the item view; the prefix checked below is the one
        // soft-AP discovery uses to filter SSIDs.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectionGuideFragment.class.getName(), guide.getStringExtra("intent-fragment-type"));
        DeviceBean bean = guide.getParcelableExtra("intent-key");
        assertEquals("standin-speaker", bean.getDuerfamilyProduct().getClientId());
        assertEquals("Speaker_", bean.getDuerfamilyProduct().getConfigNetworkTypeObj().getWifi().getPrefix());
        assertEquals("privilege", bean.getDuerfamilyProduct().getConfigAuthType().getType());
    }
}
