/*
 * Checks that while a CloudServer runs, HTTP calls for cloud hosts are sent to it on the loopback
 * address, and that HostSetting.deviceHost maps a LAN address to loopback. After the server stops,
 * the address comes back unchanged.
 */
package com.baidu.duer.net.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zhy.http.okhttp.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.Response;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HostSettingTest {

    @Test
    public void codeHostGoesToStandIn() throws Exception {
        CloudServer server = CloudServer.start();
        // The finally block stops the server even when an assertion fails. The last check depends
        // on the server being stopped.
        try {
            server.addUser("bduss-test", "1001", "Tester");
            // the call GetRequest makes for DeviceListRequest.getDeviceList
            Response response = b_2.d().a("https://devices.example/saiya/device/list?no_app=1").a().d();
            HttpUrl url = response.request().url();
            assertEquals("http://127.0.0.1:" + server.port() + "/saiya/device/list?no_app=1", url.toString());
            assertTrue(response.body().string().startsWith("{\"status\":0"));
            assertEquals("127.0.0.1", HostSetting.deviceHost("192.168.1.20"));
        } finally {
            server.stop();
        }
        // With the server stopped, deviceHost returns its argument as is.
        assertEquals("192.168.1.20", HostSetting.deviceHost("192.168.1.20"));
    }
}
