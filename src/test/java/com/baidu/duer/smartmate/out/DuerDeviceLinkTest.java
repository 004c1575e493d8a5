/*
 * Tests a DuerDevice against a local Speaker and CloudServer, both started before each test with
 * the phone reported on Wi-Fi. The connect helper records listener callbacks in the shared events
 * list and waits for "connected"; tests then check verification and volume through the device's
 * ControllerManager, the link's drop and reconnect when heartbeats go unanswered, setting the
 * device name, and unbinding. Every wait goes through SpeakerLinkHelper.await so the main looper
 * and its clock keep moving while the link's threads work.
 */
package com.baidu.duer.smartmate.out;

import android.app.Application;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.CommandSender;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

import static com.baidu.duer.smartmate.out.SpeakerLinkHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DuerDevice against the stand-in speaker: the device home's connect (discovery, then the local
 * link), verification and a command; the link's heartbeat timeout and reconnect; the device name.
 */
@RunWith(RobolectricTestRunner.class)
public class DuerDeviceLinkTest {

    /**
     * The Robolectric application is the Context for connect, CommandSender and the device-name
     * calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may run on the link's threads while await reads this list on the test thread, so a
     * copy-on-write list is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private CloudServer cloud;
    private Speaker speaker;
    private DuerDevice device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        speaker = Speaker.start();
        // Sets the phone's active network to a connected Wi-Fi one before any connect is tried.
        SpeakerLinkHelper.wifiConnected();
        device = DuerSDK.getDuerDevice(Speaker.DEVICE_ID, Speaker.CLIENT_ID);
    }

    @After
    public void tearDown() {
        // Runs before the servers stop, so the links are closed while their peer is still up.
        DuerApp.getInstance().getProxyController().disconnectAll();
        speaker.stop();
        cloud.stop();
    }

    @Test
    public void connectsVerifiesAndSetsVolume() throws Exception {
        // announced in its discovery reply: both sides then encrypt the link's messages
        speaker.dlpEncryptMode = 1;
        connect();
        // The mode, address and port are those learned from the speaker: its announced mode, the
        // loopback address and its dlp port.
        assertEquals(1, device.getDlpEncryptMode());
        assertEquals("127.0.0.1", device.getIp());
        assertEquals(speaker.dlpPort(), device.getPort());

        ControllerManager cm = device.getControllerManager();
        final List<AuthenticationMessage> auth = new CopyOnWriteArrayList<>();
        cm.registerAuthenticationObserver(new AuthenticationObserver() {
            @Override
            public void onDataChanaged(String name, Object data) {
                auth.add((AuthenticationMessage) data);
                // The test sets the device's verified flag inside the observer, and
                // cm.isVerifySucc is checked against it after the wait.
                device.setVerifySucc();
            }

            @Override
            public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {
            }
        });
        // Sends verification for user id 10001; the answer arrives on the observer above, so the
        // test waits until it is recorded.
        cm.verifyUser("10001");
        await("verified", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !auth.isEmpty();
            }
        });
        assertTrue(auth.get(0).isVerifySucc());
        assertTrue(cm.isVerifySucc());

        final List<String> names = new CopyOnWriteArrayList<>();
        final List<SpeakerMessage> status = new CopyOnWriteArrayList<>();
        cm.registerSpeakerObserver(new DCSDataObserver<SpeakerMessage>() {
            @Override
            public void onDataChanaged(String name, SpeakerMessage data) {
                names.add(name);
                status.add(data);
            }
        });
        // the volume dialog's path: the last device's controllers, through CommandSender
        DuerApp.getInstance().saveLastDevice(Speaker.CLIENT_ID, Speaker.DEVICE_ID);
        // saveLastDevice runs first so CommandSender has this device to send through; the volume
        // is passed as the string "55".
        new CommandSender(app).adjustVolume("55", new CommandSender.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                names.add("sent");
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onFinish() {
            }
        });
        await("volume status", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !status.isEmpty();
            }
        });
        assertEquals(55, speaker.volume);
        // The order shows onSuccess fired before the speaker's VolumeChanged status reached the
        // observer.
        assertEquals("[sent, VolumeChanged]", names.toString());
        assertEquals(55, status.get(0).getVolume());
    }

    @Test
    public void disconnectsAfterSilenceAndReconnects() throws Exception {
        // Allows one reconnect attempt, which the end of the test expects to have been used.
        device.setMaxReconnectTimes(1);
        connect();
        speaker.answerHeartbeats = false;
        // the link gives up 10 s after the last frame, at one of its 5 s heartbeats
        await("disconnected", 17000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("disconnected");
            }
        });
        // Heartbeats are answered again before the wait, so the one allowed reconnect can succeed.
        speaker.answerHeartbeats = true;
        // Cleared so the wait below sees only the reconnect's "connected", not the one from the
        // first connect.
        events.clear();
        await("reconnected", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("connected");
            }
        });
        assertEquals(1, device.getCurrentReconnectTimes());
        assertTrue(device.isConnected());
        assertEquals(1, speaker.linkCount());
    }

    @Test
    public void setsAndReadsDeviceName() throws Exception {
        // Gives the cloud a user with this speaker bound, which the name calls below work against.
        bindToNewUser();
        device.asyncSetDeviceName(app, "Kitchen", result);
        await("name set", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        assertEquals("[ok]", events.toString());
        // The synchronous read returns the name the asynchronous set stored.
        assertEquals("Kitchen", device.syncGetDeviceName(app));
    }

    @Test
    public void unbindResetsSpeakerAndDisconnects() throws Exception {
        CloudServer.User user = bindToNewUser();
        // A value other than 30, so the reset back to 30 can be seen.
        speaker.volume = 80;
        connect();
        device.unoauth(result);
        // Waits for both the unbind callback and the link's drop; the order they arrive in is not
        // checked.
        await("unbound and disconnected", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("ok") && events.contains("disconnected");
            }
        });
        // Unbinding clears the cloud binding, sends the speaker a HardReset, and takes its volume
        // from 80 to 30.
        assertTrue(user.devices.isEmpty());
        assertTrue(speaker.received.contains("dlp.system_information.HardReset"));
        assertEquals(30, speaker.volume);
    }

    /**
     * Shared by the name and unbind tests: success adds "ok" to events and an error adds its
     * message, so an error shows up in the asserted list text.
     */
    private final IResponseCallback result = new IResponseCallback() {
        @Override
        public void onSuccess() {
            events.add("ok");
        }

        @Override
        public void onError(long code, String msg) {
            events.add(msg);
        }
    };

    /**
     * Adds a cloud user under bduss-1 with user id 10001 and binds the speaker's cuid and client
     * id to it, returning the user so a test can check its device list.
     */
    private CloudServer.User bindToNewUser() {
        CloudServer.User user = cloud.addUser("bduss-1", "10001", "tester");
        JsonObject bound = new JsonObject();
        bound.addProperty("cuid", Speaker.DEVICE_ID);
        bound.addProperty("client_id", Speaker.CLIENT_ID);
        bound.addProperty("name", "Speaker");
        user.devices.add(bound);
        return user;
    }

    /**
     * Logs connected, failed and disconnected into events and ignores onLocalConnected, then waits
     * up to 8 s for "connected". Events accumulate, so a later disconnect lands in the same list.
     */
    private void connect() throws Exception {
        device.connect(app, new IConnectionListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectionFailed() {
                events.add("failed");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onLocalConnected() {
            }
        });
        await("connected", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("connected");
            }
        });
        assertTrue(device.isConnected());
    }
}
