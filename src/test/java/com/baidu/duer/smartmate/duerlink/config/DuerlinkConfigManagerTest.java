/*
 * Covers two parts of Wi-Fi configuration. First, a config message with a long BDUSS survives
 * serialising and parsing. Second, DuerlinkConfigManager configures a speaker over its soft-AP:
 * joinWifi fakes which network the phone is on, polls pump network callbacks and wait for the
 * speaker to go online, and a listener records states and found devices for the final checks.
 */
package com.baidu.duer.smartmate.duerlink.config;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Soft-AP Wi-Fi configuration of the stand-in speaker: the phone on the speaker's open network hands
 * over the home network, then finds the speaker on the home LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class DuerlinkConfigManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private Speaker speaker;

    @After
    public void tearDown() {
        // Proxy connections are closed after each test; speaker and cloud are started only by the
        // soft-AP test, so they are stopped only when speaker is set.
        DuerApp.getInstance().getProxyController().disconnectAll();
        if (speaker != null) {
            speaker.stop();
            cloud.stop();
        }
    }

    /** An encrypted config message, built once and turned to bytes twice, keeps a 200-byte BDUSS. */
    @Test
    public void configMessageKeepsALongBduss() {
        // A fresh char array holds only '\0', so the replace yields 200 'b' characters.
        String bduss = new String(new char[200]).replace('\0', 'b');
        DuerlinkMsg.setKey("0123456789abcdef".getBytes());
        DuerlinkMsg msg = DuerlinkMsg.getConfigWifiReqMsg("HomeWiFi", "secret", bduss);
        // The first result is dropped, and only the second is parsed, which shows the message
        // still holds the full BDUSS after it has already been serialised once.
        msg.toBytes();
        DuerlinkMsg read = DuerlinkMsg.fromBytes(msg.toBytes());
        assertEquals(bduss, new String(read.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_BDUSS).getValue()));
    }

    @Test
    public void configuresBySoftApAndFindsSpeakerOnLan() throws Exception {
        cloud = CloudServer.start();
        speaker = Speaker.startInSoftAp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // The phone starts on the speaker's own soft-AP network, and SpeakerLinkHelper is told
        // that Wi-Fi is up.
        joinWifi("Speaker_0001");
        SpeakerLinkHelper.wifiConnected();

        // These are copy-on-write lists because the listener writes them while the await callables
        // read them.
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<DuerDevice> configured = new CopyOnWriteArrayList<>();
        DuerApDevice ap = new DuerApDevice();
        ap.setSsid("Speaker_0001");
        new DuerlinkConfigManager(app).startConfig(ap, "HomeWiFi", "secret", new IDuerlinkConfigListener() {
            @Override
            public void onSuccess(DuerDevice device) {
                configured.add(device);
            }

            @Override
            public void onFail(DuerlinkError error) {
                events.add("fail " + error);
            }

            @Override
            public void onStateChanged(DuerlinkConfigState state) {
                events.add(state.name());
            }
        });
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network wifi = ShadowNetwork.newInstance(1);
        // Each poll, until the 10000 limit, offers the Wi-Fi network again to every registered
        // callback, iterating a copy so callbacks may change the registry meanwhile; the wait ends
        // once the speaker reports online.
        SpeakerLinkHelper.await("speaker configured", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the phone's Wi-Fi network comes up for the socket that asks for it
                for (ConnectivityManager.NetworkCallback callback
                        : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                    callback.onAvailable(wifi);
                }
                return speaker.online;
            }
        });
        // Once the speaker holds the home network, the phone joins it too, so the speaker can be
        // found on the LAN.
        joinWifi("HomeWiFi");
        SpeakerLinkHelper.await("speaker found", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stops on the first success or on any recorded failure, so a failure shows up in
                // the event assertion below instead of as a timeout.
                return !configured.isEmpty() || events.toString().contains("fail");
            }
        });
        assertEquals("[WIFI_CONFIGURED, CONNECTED_TO_TARGET_AP, FOUND_TARGET_DEVICE]", events.toString());
        assertEquals(Speaker.DEVICE_ID, configured.get(0).getDeviceId());
        // The found device carries the speaker's id and DLP port, and the speaker received the
        // SSID and password that were handed over.
        assertEquals(speaker.dlpPort(), configured.get(0).getPort());
        assertEquals("HomeWiFi", speaker.ssid);
        assertEquals("secret", speaker.password);
    }

    private void joinWifi(String ssid) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps an IPv4 address with its first octet in the low byte; phone and server
        // differ only in the high byte, the last octet, so they share a subnet.
        dhcp.ipAddress = 0x0201a8c0;
        dhcp.serverAddress = 0x0101a8c0;
        shadowOf(wm).setDhcpInfo(dhcp);
    }
}
