/*
 * Sends form POSTs through BaseApi.requestPostWithStrParam to a local CloudServer and records
 * which callbacks fire. A reply with status 0 goes to doSuccess, and any other status goes to
 * doError with its code and message. Status 2 additionally signs the app out and in again, once
 * per expired session, no matter how many requests failed with it. Every test waits for doAfter
 * before it asserts anything.
 */
package com.baidu.duer.libcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.user.UserTests;
import com.zhy.http.okhttp.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import standin.cloud.CloudServer;

/**
 * The reply envelope {status,msg,data} as BaseApi hands it to its callers, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    /**
     * Each action name is appended to this base to form the request URL.
     */
    private static final String DEVICE_CLOUD = "https://device-cloud.example/saiya/device/";

    /**
     * A fresh server and user are created before each test and stopped after it.
     */
    private CloudServer server;
    private CloudServer.User user;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a request reported. */
    static class Recorder extends ResultCallbackAdapter<Object> {
        /**
         * These fields stay null or false until the matching callback runs, so a null errorCode
         * means doError never ran.
         */
        Object target;
        Integer errorCode;
        String errorMsg;
        boolean after;

        @Override
        public void doSuccess(int id, boolean fromCache, Object t) {
            target = t;
        }

        @Override
        public void doError(int id, int code, String msg) {
            errorCode = code;
            errorMsg = msg;
        }

        @Override
        public void doAfter(int id) {
            // This is the last callback of a request. await polls this flag.
            after = true;
        }
    }

    static class Api extends BaseApi {
        /**
         * keyValues holds alternating names and values, for example "cuid", "d1" gives cuid=d1. An
         * odd count throws at keyValues[i + 1].
         */
        Recorder send(Context context, String action, String... keyValues) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
            Recorder recorder = new Recorder();
            // The call returns before the reply arrives. The Recorder is filled in later, on the
            // callbacks.
            requestPostWithStrParam(context, DEVICE_CLOUD + action, params, new BaseParser(Object.class), recorder);
            return recorder;
        }

        Recorder post(Context context, String action, String... keyValues) throws InterruptedException {
            return await(send(context, action, keyValues));
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart, which is about 5 s. Each round idles the main looper so
     * that callbacks posted to the main thread get to run.
     */
    static Recorder await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 500 && !recorder.after; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if doAfter never ran within that time.
        assertTrue("request finished", recorder.after);
        return recorder;
    }

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        user = server.addUser("bduss-test", "1001", "Tester");
        // The app holds the same session the server knows, so requests are sent as the signed-in
        // user.
        DuerApp.getInstance().saveBduss("bduss-test");
    }

    @After
    public void tearDown() {
        // Removes the account name that the expiry test sets, so that later tests do not sign in
        // again as Tester.
        System.clearProperty("smartmate.account");
        server.stop();
    }

    @Test
    public void statusZeroGivesDataToDoSuccess() throws Exception {
        Recorder r = new Api().post(context, "addDevice", "cuid", "d1", "client_id", CloudServer.SPEAKER_CLIENT_ID);
        assertNull(r.errorCode);
        // The data object is parsed as Object.class, which gives a map that still holds the cuid
        // that was sent.
        assertEquals("d1", ((Map) r.target).get("cuid"));
        assertEquals(1, user.devices.size());
    }

    @Test
    public void nonZeroStatusGoesToDoError() throws Exception {
        // Unbinding a device that is not bound returns status 1 with the message checked below.
        Recorder r = new Api().post(context, "unbind", "device_id", "not-bound");
        assertNull(r.target);
        assertEquals(Integer.valueOf(1), r.errorCode);
        assertEquals("device not bound", r.errorMsg);
        // Runs anything the error posted to the main thread. An ordinary error status must leave
        // the session in place.
        ShadowLooper.idleMainLooper();
        assertTrue(DuerApp.getInstance().hasBduss());
    }

    @Test
    public void expiredBdussSignsOutAndInOnce() throws Exception {
        System.setProperty("smartmate.account", "Tester");
        Robolectric.buildActivity(Activity.class).setup();
        // Expires the session on the server, so the next requests made with it get status 2.
        server.expire(user);
        // two requests of one screen fail with the one expired session
        Api api = new Api();
        // Both requests are sent before either one is awaited, so they fail together on the one
        // expired session.
        Recorder first = api.send(context, "unbind", "device_id", "d1");
        Recorder second = api.send(context, "unbind", "device_id", "d2");
        // both replies are in before the main thread starts the new sign-in
        for (int i = 0; i < 500 && b_2.a().getOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(2), await(first).errorCode);
        assertEquals(Integer.valueOf(2), await(second).errorCode);
        // status 2 reaches the Application's bdussHasExpired: signed out, then in again
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return DuerApp.getInstance().hasBduss() && !"bduss-test".equals(DuerApp.getInstance().getBduss());
            }
        });
        UserTests.later();
        // Counts the server's users named Tester. A count of two means the old session plus
        // exactly one new sign-in, even though two requests failed.
        int sessions = 0;
        for (CloudServer.User u : server.users.values()) {
            sessions += "Tester".equals(u.name) ? 1 : 0;
        }
        assertEquals("the expired session and one new one", 2, sessions);
    }
}
