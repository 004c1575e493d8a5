package com.baidu.duer.libcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    private static final String DEVICE_CLOUD = "https://device-cloud.example/saiya/device/";

    private CloudServer server;
    private CloudServer.User user;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a request reported. */
    static class Recorder extends ResultCallbackAdapter<Object> {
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
            after = true;
        }
    }

    static class Api extends BaseApi {
        Recorder post(Context context, String action, String... keyValues) throws InterruptedException {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
            Recorder recorder = new Recorder();
            requestPostWithStrParam(context, DEVICE_CLOUD + action, params, new BaseParser(Object.class), recorder);
            for (int i = 0; i < 500 && !recorder.after; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("request finished", recorder.after);
            return recorder;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        user = server.addUser("bduss-test", "1001", "Tester");
        DuerApp.getInstance().saveBduss("bduss-test");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void statusZeroGivesDataToDoSuccess() throws Exception {
        Recorder r = new Api().post(context, "addDevice", "cuid", "d1", "client_id", CloudServer.SPEAKER_CLIENT_ID);
        assertNull(r.errorCode);
        assertEquals("d1", ((Map) r.target).get("cuid"));
        assertEquals(1, user.devices.size());
    }

    @Test
    public void nonZeroStatusGoesToDoError() throws Exception {
        Recorder r = new Api().post(context, "unbind", "device_id", "not-bound");
        assertNull(r.target);
        assertEquals(Integer.valueOf(1), r.errorCode);
        assertEquals("device not bound", r.errorMsg);
        ShadowLooper.idleMainLooper();
        assertTrue(DuerApp.getInstance().hasBduss());
    }

    @Test
    public void expiredBdussSignsOut() throws Exception {
        server.expire(user);
        Recorder r = new Api().post(context, "unbind", "device_id", "d1");
        assertEquals(Integer.valueOf(2), r.errorCode);
        // status 2 reaches the Application's bdussHasExpired, which signs out
        ShadowLooper.idleMainLooper();
        assertFalse(DuerApp.getInstance().hasBduss());
    }
}
