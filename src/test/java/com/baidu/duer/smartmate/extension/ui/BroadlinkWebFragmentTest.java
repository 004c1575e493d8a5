/*
 * Exercises BroadlinkWebFragment's JavaScript bridge handlers inside a CommonWebActivity built in
 * setUp. call pushes a handler message into the web view as the page's queue-fetch URL, idles the
 * main looper until JavaScript naming its callback id is evaluated, and parses the responseData
 * out of it. assertReply then compares that JSON with the expected one key by key. Tests first set
 * phone state such as the network, the SSID or storage permission, then check the status codes the
 * handlers return.
 */
package com.baidu.duer.smartmate.extension.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.web.ui.CommonWebActivity;
import com.baidu.duer.view.webview.BridgeWebView;

import cn.com.broadlink.blletasync.ControllerBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

/**
 * The BroadLink page's bridge handlers, called the way the page calls them, in CommonWebActivity.
 * The device SDK stand-in finds no device and reaches no BroadLink cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadlinkWebFragmentTest {

    /**
     * Endpoint info for the device calls. The cookie is a JSON object in Base64, encoded with
     * NO_WRAP so that no line break lands inside the JSON string.
     */
    private static final String DEVICE = "{\"deviceInfo\":{\"did\":\"d1\",\"pid\":\"p1\",\"mac\":\"m1\",\"name\":\"RM\",\"cookie\":\""
            + Base64.encodeToString("{\"lock\":false,\"type\":1,\"password\":0,\"id\":1,\"key\":\"k\"}".getBytes(),
            Base64.NO_WRAP) + "\"},\"type\":1}";

    private CommonWebActivity activity;
    private BridgeWebView webView;
    /**
     * Counter behind the callback ids, so each call in a test gets a new one.
     */
    private int ids;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("intent-fragment-type", BroadlinkWebFragment.class.getName())
                .putExtra("extra-url", "https://home.ibroadlink.com/index.html");
        activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.common_layout);
        // The fragment sits in the activity's common_layout container, and its web view is the one
        // the bridge serves.
        webView = ((BroadlinkWebFragment) fragment).getWebView();
    }

    /** Sends the page's call of a handler through the bridge and returns the handler's reply. */
    private String call(String handler, String data) throws Exception {
        // A unique callback id is how the reply to this call is told apart from the replies to
        // earlier calls.
        String callbackId = "cb" + (++ids);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", callbackId);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + Uri.encode(new JSONArray().put(message).toString()));
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds
        // in all, so a reply posted later still gets picked up.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(callbackId)) {
                // The reply is a JavaScript call whose argument is a quoted string. JSONTokener
                // turns that literal into a Java string, which is parsed again to read
                // responseData, or null when it is missing.
                String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
                return new JSONObject((String) new JSONTokener(quoted).nextValue()).optString("responseData", null);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply to " + handler);
    }

    private static void assertReply(String expected, String reply) throws Exception {
        JSONObject want = new JSONObject(expected);
        JSONObject got = new JSONObject(reply);
        // Checks the same number of keys and each value equal as a string, so key order does not
        // matter and a number matches its text; the raw reply serves as the failure message.
        assertEquals(reply, want.length(), got.length());
        for (Iterator<String> k = want.keys(); k.hasNext(); ) {
            String key = k.next();
            assertEquals(reply, String.valueOf(want.get(key)), String.valueOf(got.get(key)));
        }
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void localHandlersAnswerFromThePhone() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported connected with SSID HomeNet, which getSSID is expected to return.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);

        assertReply("{\"status\":0}", call("setNavBar", "{\"left\":\"back\",\"center\":\"Home\",\"right\":\"\"}"));
        assertReply("{\"ssid\":\"HomeNet\",\"status\":0}", call("getSSID", "{}"));
        assertReply("{\"location\":\"中国\",\"status\":0}", call("getLocation", "{}"));
        assertReply("{\"status\":0}", call("unbind", "{}"));
        assertReply("{\"status\":0}", call("finishCurrentPage", "{}"));
        // finishCurrentPage finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkInitRefusesAndReinitAfterDestroyStillAnswers() throws Exception {
        // Without storage permission sdkInit gives -3009; once permission is granted, an empty
        // license gives -3002 and a set one gives 0.
        assertReply("{\"status\":-3009}", call("sdkInit", "{\"license\":\"test-licence\"}"));
        grantStorage();
        assertReply("{\"status\":-3002}", call("sdkInit", "{\"license\":\"\",\"channel\":\"app\"}"));
        assertReply("{\"status\":0}", call("sdkInit", "{\"license\":\"test-licence\",\"loglevel\":2}"));
        String familyList = "{\"action\":\"GetFamilyList\",\"params\":{}}";
        assertReply("{\"status\":-3006}", call("familyManagement", familyList));
        assertReply("{\"status\":0}", call("sdkDestroy", "{}"));
        // sdkDestroy shuts the command pool down on a thread of its own: wait for it
        Field pool = ControllerBridge.class.getDeclaredField("executor");
        pool.setAccessible(true);
        for (int i = 0; i < 200; i++) {
            ExecutorService executor = (ExecutorService) pool.get(ControllerBridge.getInstance());
            if (executor == null || executor.isShutdown()) {
                break;
            }
            Thread.sleep(10);
        }
        // Init succeeds again after the destroy.
        assertReply("{\"status\":0}", call("sdkInit", "{\"license\":\"test-licence\"}"));
        // the next command gets a new pool
        assertReply("{\"status\":-3006}", call("familyManagement", familyList));
    }

    @Test
    public void sdkHandlersGoThroughTheBridgeToTheSdk() throws Exception {
        grantStorage();
        assertReply("{\"status\":0}", call("sdkInit", "{\"license\":\"test-licence\"}"));
        // no BroadLink cloud: family, IR catalogue and account calls answer "no server data"
        assertReply("{\"status\":-3006}", call("familyManagement",
                "{\"action\":\"GetFamilyDetailInfo\",\"params\":{\"familyId\":\"f1\"}}"));
        assertReply("{\"status\":-3006}", call("iRService", "{\"action\":\"GetBrandList\",\"params\":{\"categoryId\":1}}"));
        assertReply("{\"status\":-3006,\"msg\":\"Server has no return data\"}", call("accountManagement",
                "{\"action\":\"Login\",\"params\":{\"username\":\"u\",\"password\":\"p\"}}"));
        // productManagement answers -3002 here, a different code from the -3006 of the server
        // calls.
        assertReply("{\"status\":-3002}", call("productManagement", "{\"action\":\"GetBrandList\",\"params\":{}}"));
        // GetFamilyList without a params object gives -3001, while with params it gave -3006 in
        // the other test.
        assertReply("{\"status\":-3001}", call("familyManagement", "{\"action\":\"GetFamilyList\"}"));
        // no device on the LAN
        assertReply("{\"status\":-3103}", call("deviceConfig", "{\"action\":\"ScanDevices\",\"params\":{}}"));
        // DevStateQuery answers status 0 and state 3 even with no device on the LAN, while the
        // sub-device call cannot find the device.
        assertReply("{\"status\":0,\"msg\":\"success\",\"state\":3}", call("deviceControl",
                "{\"action\":\"DevStateQuery\",\"params\":{},\"endPointInfo\":" + DEVICE + "}"));
        assertReply("{\"status\":-3103,\"msg\":\"cannot find device\"}", call("subDeviceManagement",
                "{\"action\":\"DelSubDevice\",\"params\":{\"sDid\":\"s1\"},\"endPointInfo\":" + DEVICE + "}"));
    }
}
