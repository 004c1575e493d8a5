/*
 * Tests DuerSDK's user calls against a local CloudServer with a user signed in fresh for each test
 * by UserTests. Callbacks append to the shared answers list, "ok" or a value on success and the
 * error code on failure, and waitForAnswers polls until a given count has arrived, so each index
 * holds the result of one call in order. Tests cover storing and reading a family location, logout
 * and login followed by a passport token stored for a client, granting, checking and revoking a
 * client's OAuth, and OAuth flows that end at an app's redirect URI with a code the cloud issued.
 */
package com.baidu.duer.smartmate.out;

import static com.baidu.duer.smartmate.user.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.baidu.duer.smartmate.user.UserTests;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;

/** The SDK's user calls: sign-in, location info and OAuth of clients. */
@RunWith(RobolectricTestRunner.class)
public class DuerSDKUserTest {

    private CloudServer cloud;
    private Activity from;
    /**
     * Ordered log of callback results read by index, so each call must be waited on before the
     * next is made.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * The common callback: "ok" on success, the Long error code on failure, which lets a refusal
     * be told apart from success.
     */
    private final IResponseCallback answer = new IResponseCallback() {
        @Override
        public void onSuccess() {
            answers.add("ok");
        }

        @Override
        public void onError(long code, String msg) {
            answers.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        cloud = UserTests.cloud();
        // A bare Activity is the starting point for sign-in and for any activity the SDK starts.
        from = Robolectric.buildActivity(Activity.class).setup().get();
        UserTests.signIn(from);
        // Drops the launches made during sign-in so a test sees only activities its own calls
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        UserTests.stop(cloud);
    }

    /**
     * Each call adds one answer, so waiting for count answers means the count-th call has
     * returned.
     */
    private void waitForAnswers(final int count) throws Exception {
        waitFor(new UserTests.Check() {
            @Override
            public boolean done() {
                return answers.size() >= count;
            }
        });
    }

    @Test
    public void familyLocationIsStoredWithLatitudeAndLongitudeInTheirPlaces() throws Exception {
        // Longitude 116.3975 comes before latitude 39.9087; the checks below confirm they land in
        // bd_lo and bd_la, not swapped.
        DuerSDK.setFamilyLocationInfo(from, 116.3975, 39.9087, "home", answer);
        waitForAnswers(1);
        DuerSDK.getLocAddress(from, new IResponseWithParamCallback<LocAddress>() {
            @Override
            public void onSuccess(LocAddress address) {
                answers.add(address.getHome().getAddress());
            }

            @Override
            public void onError(long code, String msg) {
                answers.add(code);
            }
        });
        waitForAnswers(2);
        assertEquals("home", answers.get(1));
        // Reads the stored address straight from the cloud's HTTP endpoint, not through the SDK,
        // to see which field each coordinate went into.
        JsonObject stored = JsonParser.parseReader(new InputStreamReader(new URL("http://127.0.0.1:"
                + cloud.port() + "/saiya/userinfo/address").openStream())).getAsJsonObject();
        JsonObject location = stored.getAsJsonObject("data").getAsJsonObject("home").getAsJsonObject("location");
        // A 1e-9 delta allows for double rounding through JSON.
        assertEquals(39.9087, location.get("bd_la").getAsDouble(), 1e-9);
        assertEquals(116.3975, location.get("bd_lo").getAsDouble(), 1e-9);
    }

    @Test
    public void sdkLoginThenPassportTokenIsStoredForAClient() throws Exception {
        // Logout's "out" is answer 0, so login's result is answer 1.
        DuerSDK.logout(from, new LogoutAccountCallback() {
            @Override
            public void onComplete() {
                answers.add("out");
            }
        });
        assertFalse(DuerSDK.isLogin());
        DuerSDK.login(from, new ILoginCallback() {
            @Override
            public void onSuccess() {
                answers.add("in");
            }

            @Override
            public void onError(long code, String msg) {
                answers.add(code);
            }
        });
        waitForAnswers(2);
        assertEquals("in", answers.get(1));
        assertTrue(DuerSDK.isLogin());

        DuerSDK.passportSdkOauth("basic", new IResponseWithParamCallback<BaiduOauthToken>() {
            @Override
            public void onSuccess(BaiduOauthToken token) {
                answers.add(token);
            }

            @Override
            public void onError(long code, String msg) {
                answers.add(code);
            }
        });
        waitForAnswers(3);
        BaiduOauthToken token = (BaiduOauthToken) answers.get(2);
        // The access token must be one the cloud issued, found in its tokens map.
        assertTrue(cloud.tokens.containsKey(token.getAccessToken()));
        DuerSDK.storeAuthToken("client-1", "cuid-1", token, answer);
        waitForAnswers(4);
        assertEquals("ok", answers.get(3));
    }

    @Test
    public void clientOauthIsGrantedCheckedAndRevoked() throws Exception {
        // Grant, check, revoke, check in turn; the last check answers with an error code since the
        // grant is gone.
        DuerSDK.thirdOauthToBaidu(from, "third", "client-1", false, answer);
        waitForAnswers(1);
        DuerSDK.isOauthedToBaidu(from, "client-1", answer);
        waitForAnswers(2);
        DuerSDK.unoauth(from, "client-1", answer);
        waitForAnswers(3);
        DuerSDK.isOauthedToBaidu(from, "client-1", answer);
        waitForAnswers(4);
        assertEquals("ok", answers.get(0));
        assertEquals("ok", answers.get(1));
        assertEquals("ok", answers.get(2));
        // A Long, because onError adds the code itself.
        assertTrue(answers.get(3) instanceof Long);

        // an app's authorization page ends at its redirect URI with a code (a bearer token)
        OauthParam param = new OauthParam();
        param.setClientId("client-1");
        param.setRedirectUri("app://done");
        param.setScope("basic");
        param.setState("s");
        // DuerApp.login is called directly with the OAuth parameters; the token it finishes with
        // is the full redirect URL.
        DuerApp.getInstance().login(from, param, new IOauthCallback() {
            @Override
            public void onFinished(String token) {
                answers.add(token);
            }

            @Override
            public void onError(int code, String msg) {
                answers.add(code);
            }
        });
        waitForAnswers(5);
        String url = String.valueOf(answers.get(4));
        assertTrue(url, url.startsWith("app://done?code=") && url.endsWith("&state=s"));
        assertTrue(cloud.tokens.containsKey(url.substring(16, url.length() - 8)));
    }

    /** Another app's authorization ends at its redirect URI, opened with the code and its state. */
    @Test
    public void openBaiduOauthOpensTheRedirectUri() throws Exception {
        OauthParam param = new OauthParam();
        param.setClientId("client-1");
        param.setRedirectUri("app://done");
        param.setScope("basic");
        param.setState("s");
        // Records any login error; the finally clears the adaptor so it does not carry over to
        // other tests.
        DuerSDK.setLoginAdaptor(new ILoginAdaptor() {
            @Override
            public void onLoginError(long code, String msg) {
                answers.add(code);
            }
        });
        try {
            DuerSDK.openBaiduOauth(from, param);
            waitFor(new UserTests.Check() {
                @Override
                public boolean done() {
                    return shadowOf(from).peekNextStartedActivity() != null;
                }
            });
        } finally {
            DuerSDK.setLoginAdaptor(null);
        }
        // The launched intent is a VIEW of the redirect URI carrying the code and state.
        Intent view = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        assertTrue(url, url.startsWith("app://done?code=") && url.endsWith("&state=s"));
        assertTrue(cloud.tokens.containsKey(url.substring(16, url.length() - 8)));
        // No login error reached the adaptor.
        assertTrue(answers.isEmpty());
    }
}
