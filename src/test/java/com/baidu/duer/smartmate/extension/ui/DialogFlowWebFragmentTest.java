/*
 * Checks that the chat-flow web page is opened with a bearer token issued by the local cloud
 * server and with the device's ids. A user is added at the server, and that user's bduss is saved
 * in the app. A device is built, and the fragment that DuerSDK returns is attached to a real
 * activity. The test then polls the WebView until it has loaded a URL. The server is stopped in
 * the finally block, so a failed assertion does not leave it running.
 */
package com.baidu.duer.smartmate.extension.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudServer;

/**
 * The dialog-flow page opens with a fresh device token and the device's ids in its address.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFlowWebFragmentTest {

    @Test
    public void loadsThePageWithTheDeviceTokenAndIds() throws Exception {
        // The server is started first, so the bduss saved below belongs to a user it already
        // knows.
        CloudServer server = CloudServer.start();
        try {
            server.addUser("bduss-flow", "3001", "Flow");
            DuerApp.getInstance().saveBduss("bduss-flow");
            DuerDevice device = DuerSDK.getDuerDevice("Dev-ABC", "Client-XY");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            WebViewFragment fragment = DuerSDK.getDuerWebViewFragment(WebType.CHAT_FLOW, activity, device);
            assertTrue(fragment instanceof DialogFlowWebFragment);
            // commitNow attaches the fragment at once, so its WebView exists before the polling
            // loop reads it.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

            String url = null;
            // The loop makes up to 500 rounds of a 10 ms sleep, or about five seconds in all. Each
            // round idles the main looper, so work posted to it can run. The loop stops at the
            // first non-null URL.
            for (int i = 0; i < 500 && url == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                url = shadowOf(fragment.getWebView()).getLastLoadedUrl();
            }
            String prefix = WebType.CHAT_FLOW.getUrl() + "?token=Bearer ";
            // The ids are expected in lower case and joined as client|device: "Client-XY" and
            // "Dev-ABC" give "client-xy|dev-abc". The URL is the assertion message, so a failure
            // shows what was loaded.
            assertTrue(url, url != null && url.startsWith(prefix) && url.endsWith("&device_id=client-xy|dev-abc"));
            // The token is the text between the prefix and "&device_id=". It must be a key in
            // server.tokens, which proves this server issued it.
            assertNotNull("a token the cloud issued", server.tokens.get(
                    url.substring(prefix.length(), url.indexOf("&device_id="))));
        } finally {
            server.stop();
        }
    }
}
