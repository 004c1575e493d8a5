/*
 * Tests pairing a speaker to the account by authorization code, once through the connecting
 * screens and once through PairManager directly. setUp starts the cloud and a speaker through
 * Speaker.start rather than BoxTests.speaker(cloud), and marks Wi-Fi as connected. tearDown stops
 * both. The first test checks that the flow ends on personal settings and that the main screen's
 * device home then shows the speaker. The second checks only the pair callback.
 */
package com.baidu.duer.smartmate.connect.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.duer.smartmate.box.BoxTests;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.bean.ConfigNetType;
import com.baidu.duer.smartmate.connect.bean.OauthType;
import com.baidu.duer.smartmate.connect.ui.PersonalSettingsFragment;
import com.baidu.duer.smartmate.main.DeviceDisplayFragment;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.main.ui.MainActivity;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

/** Pairing by authorization code: the passport's page ends at the app's close URL, which the pairs read. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationCodePairTest {

    private CloudServer cloud;
    private Speaker speaker;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        cloud = BoxTests.cloud();
        // Started through Speaker.start rather than BoxTests.speaker(cloud); the first test
        // expects pairing itself to bring the speaker onto the device home.
        speaker = Speaker.start();
        SpeakerLinkHelper.wifiConnected();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BoxTests.stop(speaker, cloud);
    }

    /** A product without privilege auth: connect, authorize, the speaker's PassportPair, personal settings, the home. */
    @Test
    public void connectingPairsByAuthorizationCode() throws Exception {
        // Marks the speaker's product as using code auth, the case this test covers.
        cloud.products.get(CloudServer.SPEAKER_CLIENT_ID).addProperty("config_auth_type", "{\"type\":\"code\"}");
        DeviceBean bean = BoxTests.speakerBean(cloud);
        // The bean must carry the speaker's own device and client ids so the pairing addresses
        // that speaker.
        bean.setCuid(Speaker.DEVICE_ID);
        bean.setClientId(Speaker.CLIENT_ID);
        ConnectNavigator.showConnecting(from, bean, ConfigNetType.NONE, null, null, (byte) 0, null);
        BoxTests.next();
        // A one-element array lets the anonymous Callable keep the screen name it saw; the wait
        // ends on the first non-empty name from nextScreen.
        final String[] screen = {""};
        BoxTests.waitFor("pairing ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen[0] = BoxTests.nextScreen();
                return !screen[0].isEmpty();
            }
        });
        // The first screen started must be personal settings, and the speaker must have received
        // PassportPair.
        assertEquals(PersonalSettingsFragment.class.getName(), screen[0]);
        assertTrue(speaker.received.contains("dlp.authentication.PassportPair"));

        // the speaker bound itself to the account: the device home shows it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceDisplayFragment home = null;
        // Keeps the last DeviceDisplayFragment found among the main screen's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceDisplayFragment) {
                home = (DeviceDisplayFragment) f;
            }
        }
        final TextView title = home.getTitleBar().getTitleTv();
        // The title fills in after the device list loads, so the test waits for the speaker's
        // name.
        BoxTests.waitFor("the device home shows the speaker", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Speaker".equals(title.getText().toString());
            }
        });
    }

    /** A version-3 speaker: authorized first, then the connection completes the pairing. */
    @Test
    public void directPairAuthorizesThenConnects() throws Exception {
        DuerDevice device = DuerSDK.getDuerDevice(Speaker.DEVICE_ID, Speaker.CLIENT_ID);
        // Config-network version 3 selects the authorize-then-connect case this test covers.
        device.setConfigNetworkVersion((byte) 3);
        // Copy-on-write, because the callback may add from another thread while waitFor reads the
        // list.
        final List<Object> answers = new CopyOnWriteArrayList<>();
        new PairManager().startPair(from, OauthType.AUTHORIZATION_CODE, device, new IResponseCallback() {
            @Override
            public void onSuccess() {
                answers.add("paired");
            }

            @Override
            public void onError(long code, String msg) {
                // An error adds its message, so a failure shows up in the assert as that text
                // instead of paired.
                answers.add(msg);
            }
        });
        BoxTests.waitFor("pairing ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        assertEquals("paired", answers.get(0));
    }
}
