/*
 * Runs LAN discovery while two Speakers start, and checks what the discovery callback and a
 * DeviceDiscoverer listener receive. Everything started is collected in stop and shut down after
 * the test, along with the proxy connections.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.IDuerDeviceListener;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * LAN discovery against two stand-in speakers that answer every request (three ports, once a second)
 * and announce themselves: each device is reported once, with the address of its link.
 */
@RunWith(RobolectricTestRunner.class)
public class DuerlinkLanDiscoveryTest {

    /**
     * Holds Speakers and CloudServers; tearDown stops each one and treats anything that is not a
     * Speaker as a CloudServer.
     */
    private final List<Object> stop = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        DuerApp.getInstance().getProxyController().disconnectAll();
        for (Object o : stop) {
            if (o instanceof Speaker) {
                ((Speaker) o).stop();
            } else {
                ((CloudServer) o).stop();
            }
        }
    }

    @Test
    public void reportsEachDeviceOnce() throws Exception {
        stop.add(CloudServer.start());
        // Wi-Fi is marked connected before discovery starts.
        SpeakerLinkHelper.wifiConnected();
        final List<DuerDevice> found = new CopyOnWriteArrayList<>();
        final List<List<DuerDevice>> complete = new CopyOnWriteArrayList<>();
        final List<DuerDevice> announced = new CopyOnWriteArrayList<>();
        // This listener hears the speakers' own announcements, separately from the replies to
        // discovery.
        DeviceDiscoverer.getInstance().addListener(new IDuerDeviceListener() {
            @Override
            public void onListen(DuerDevice device) {
                announced.add(device);
            }
        });
        // The speakers start only after discovery has begun, so they are found by its repeated
        // requests.
        new DuerlinkDiscoveryManager(RuntimeEnvironment.getApplication()).startLanDiscovery(3000,
                new DiscoveryCallback() {
                    @Override
                    public void onDeviceFound(DuerDevice device) {
                        found.add(device);
                    }

                    @Override
                    public void onDevicesFound(List<DuerDevice> devices) {
                        complete.add(devices);
                    }

                    @Override
                    public void onError(DuerlinkError error) {
                        // Turns any discovery error into an AssertionError.
                        throw new AssertionError(error);
                    }
                });
        Speaker one = Speaker.start();
        stop.add(one);
        Speaker two = Speaker.start("standin-speaker-0002");
        stop.add(two);
        // Waits for onDevicesFound, which marks the end of discovery, before checking the counts.
        SpeakerLinkHelper.await("discovery end", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !complete.isEmpty();
            }
        });
        // Two speakers answering many requests still give two found devices with different ids,
        // and a final list of two.
        assertEquals(2, found.size());
        assertEquals(2, complete.get(0).size());
        assertNotEquals(found.get(0).getDeviceId(), found.get(1).getDeviceId());
        for (DuerDevice device : found) {
            Speaker speaker = Speaker.find(device.getDeviceId());
            // Both speakers are reached over loopback, and each found device carries the port,
            // client id and app protocol version 3 of the matching Speaker.
            assertEquals("127.0.0.1", device.getIp());
            assertEquals(speaker.dlpPort(), device.getPort());
            assertEquals(Speaker.CLIENT_ID, device.getClientId());
            assertEquals(3, device.getAppProtocolVersion());
        }
        // announced once discovery's requests (255 a port each second) no longer flood the listener,
        // which reads one datagram and reopens its socket
        one.announce();
        // Only an announcement carrying Speaker.DEVICE_ID ends the wait; other announced devices
        // are ignored.
        SpeakerLinkHelper.await("online notice heard", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (DuerDevice device : announced) {
                    if (device.getDeviceId().equals(Speaker.DEVICE_ID)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
