/*
 * Checks DuerSDK's smart-home device list and delete calls against a local CloudServer holding one
 * user with a lamp and a plug. Each call hands a Reply callback to the SDK and blocks in
 * Reply.await until onSuccess or onError runs. The single test lists all devices, filters by type,
 * deletes one, and then deletes it again to reach the error path.
 */
package com.baidu.duer.smartmate.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceDeleteRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceDeleteResponse;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListResponse;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceType;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudServer;
import standin.cloud.SmartHomeEndpoints;

/**
 * The smart-home device list and delete of DuerSDK, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DuerSDKSmartHomeTest {

    private CloudServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records one answer: the value on success or the error code on failure, with done set either
     * way so await can stop.
     */
    static class Reply<T> implements IResponseWithParamCallback<T> {
        T value;
        Long error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(long code, String msg) {
            error = code;
            done = true;
        }

        /**
         * Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper each round so
         * callbacks posted to it run; fails with "answered" if neither callback came.
         */
        Reply<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("answered", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        CloudServer.User user = server.addUser("bduss-home", "2001", "Home");
        // The stored BDUSS matches the added user's, so the SDK calls are made as this user.
        DuerApp.getInstance().saveBduss("bduss-home");
        // Added in this order, which the list assertions rely on: lamp-1 first, plug-1 second.
        SmartHomeEndpoints.addDevice(user, "lamp-1", "Lamp", "LIGHT");
        SmartHomeEndpoints.addDevice(user, "plug-1", "Plug", "SOCKET");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DeviceListResponse list(DeviceType type) throws InterruptedException {
        DeviceListRequest request = new DeviceListRequest(type);
        request.setCuid("speaker-1");
        request.setOs("android");
        Reply<DeviceListResponse> reply = new Reply<>();
        DuerSDK.smartHomeGetDeviceList(context, request, reply);
        return reply.await().value;
    }

    private Reply<DeviceDeleteResponse> delete(String deviceId) throws InterruptedException {
        DeviceDeleteRequest request = new DeviceDeleteRequest(deviceId);
        request.setCuid("speaker-1");
        Reply<DeviceDeleteResponse> reply = new Reply<>();
        DuerSDK.smartHomeRemoveDevice(context, request, reply);
        return reply.await();
    }

    @Test
    public void listsFiltersAndRemovesDevices() throws Exception {
        DeviceListResponse all = list(DeviceType.ALL);
        assertTrue(all.getEnabled());
        assertEquals(2, all.getRecords().size());
        assertEquals("Lamp", all.getRecords().get(0).getName());
        // Both getRecords and getDevices are read; in each, index 1 is the plug.
        assertEquals("plug-1", all.getDevices().get(1).getDeviceId());

        DeviceListResponse lights = list(DeviceType.LIGHT);
        assertEquals(1, lights.getRecords().size());
        assertEquals("lamp-1", lights.getRecords().get(0).getDeviceId());

        // Status 0 marks a successful delete.
        assertEquals(0, delete("lamp-1").value.getStatus());
        DeviceListResponse left = list(DeviceType.ALL);
        assertEquals(1, left.getRecords().size());
        assertEquals("Plug", left.getRecords().get(0).getName());

        // Deleting a device that is gone ends in onError with code 1 and leaves value null.
        Reply<DeviceDeleteResponse> again = delete("lamp-1");
        assertNull(again.value);
        assertEquals(Long.valueOf(1), again.error);
    }
}
