/*
 * Exercises the content page's bridge handlers without loading the page. Messages are fed to the
 * web view client the way the page's queue would deliver them, and replies are read back from the
 * JavaScript the web view last evaluated. setUp opens the fragment, which must have asked the web
 * view to load the given URL. tearDown restores the static pay answer, clears the account property
 * and stops the cloud. call waits for the reply to one callback id, while send only delivers the
 * message, for tests that wait on some other effect.
 */
package com.baidu.duer.smartmate.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.box.BoxIntent;
import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.main.ui.MainActivity;
import com.baidu.duer.view.webview.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.cloud.BoxEndpoints;
import standin.cloud.CloudServer;

/** The content page's "pay" and "callLogin" handlers, called as the page calls them; the page itself does not load here. */
@RunWith(RobolectricTestRunner.class)
public class UnicastWebFragmentTest {

    /**
     * The order the page would pass to pay: a goods name and a total amount given as a string.
     */
    private static final String ORDER = "{\"goods_name\":\"Story album\",\"total_amount\":\"100\"}";
    private CloudServer cloud;
    private BridgeWebView webView;
    /**
     * Counter for callback ids; JUnit makes a new instance for each test, so each test's ids start
     * at cb1.
     */
    private int ids;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BoxIntent.showUnicastWebFragment(from, "unicast", "https://app.example/saiya/unicast/index.html",
                "standin-speaker", "standin-speaker-0001", 10004);
        Activity page = BoxTests.next();
        webView = BoxTests.fragment(page, UnicastWebFragment.class).getWebView();
        assertEquals("https://app.example/saiya/unicast/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        // The pay answer is static, so a test that set it to paid would otherwise leave it set for
        // later tests.
        BaiduLBSPay.answer = BaiduLBSPay.PAY_FAILED;
        System.clearProperty("smartmate.account");
        cloud.stop();
    }

    /** The order is created in the cloud; the pay stand-in answers unpaid, so the page gets status -1. */
    @Test
    public void unpaidOrderAnswersMinusOne() throws Exception {
        // The handler's reply is the callback's responseData, here a status of -1; the cloud must
        // also hold exactly one order.
        assertEquals("{\"status\":-1}", call("pay", ORDER));
        assertEquals(1, BoxEndpoints.ORDERS.size());
    }

    /** A paid order (set by the test) is confirmed to the cloud and the page is asked to refresh. */
    @Test
    public void paidOrderIsConfirmedAndThePageRefreshed() throws Exception {
        BaiduLBSPay.answer = 0;
        // Uses send, not call, because success shows through the page-refresh JavaScript rather
        // than through a reply.
        send("pay", ORDER, "cb");
        BoxTests.waitFor("refreshUI", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String js = shadowOf(webView).getLastEvaluatedJavascript();
                return js != null && js.contains("refreshUI");
            }
        });
        // The single order in the cloud must be marked notified.
        assertTrue(BoxEndpoints.ORDERS.values().iterator().next().get("notified").getAsBoolean());
    }

    /** The page's "callLogin" runs the app's sign-in, which ends on the main screen. */
    @Test
    public void callLoginSignsIn() throws Exception {
        // The account name the test then expects on the signed-in user; tearDown clears it.
        System.setProperty("smartmate.account", "alice");
        send("callLogin", "", "cb");
        BoxTests.waitFor("main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertEquals("alice", DuerApp.getInstance().getUserInfo().getUname());
    }

    /** Sends the page's call of a handler through the bridge and returns the handler's reply. */
    private String call(String handler, String data) throws Exception {
        // Each call gets a fresh id such as cb1 or cb2, so an earlier reply left in the evaluated
        // JavaScript cannot match.
        String callbackId = "cb" + (++ids);
        send(handler, data, callbackId);
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, running main-thread
        // tasks on each pass.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(callbackId)) {
                // The reply JavaScript wraps one quoted JSON string in a call; the text between
                // the first '(' and the last ')' is that string literal, which nextValue unquotes
                // before it is parsed as an object.
                String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
                // optString returns null when the reply has no responseData.
                return new JSONObject((String) new JSONTokener(quoted).nextValue()).optString("responseData", null);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply to " + handler);
    }

    private void send(String handler, String data, String callbackId) throws Exception {
        // The page's queue is an array of messages, here a single one with the handler name, its
        // data and the callback id.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", callbackId);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + Uri.encode(new JSONArray().put(message).toString()));
    }
}
