package com.baidu.duer.smartmate.box;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.connect.bean.ProductBeanDeserializer;
import com.baidu.duer.smartmate.location.LocationHelper;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;
import com.baidu.duer.smartmate.user.UserTests;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

/**
 * Shared by the speaker set-up and speaker screen tests: a signed-in user on the cloud stand-in,
 * opening the screens the app starts, and waiting while the main looper runs.
 */
public final class BoxTests {

    private BoxTests() {
    }

    /** The cloud stand-in with the signed-in user "10001". */
    public static CloudServer cloud() throws Exception {
        UserTests.freshTaps();
        // DuerApp outlives each test's app: drop the session an earlier test left in its memory
        for (String field : new String[]{"bduss", "userId", "userInfo"}) {
            ReflectionHelpers.setField(DuerApp.getInstance(), field, null);
        }
        CloudServer cloud = CloudServer.start();
        cloud.addUser("bduss-box", "10001", "tester");
        DuerApp.getInstance().saveBduss("bduss-box");
        return cloud;
    }

    /**
     * The stand-in speaker on the LAN, bound to the user in the cloud, the app's last device and
     * connected to it.
     */
    public static Speaker speaker(CloudServer cloud) throws Exception {
        Speaker speaker = Speaker.start();
        SpeakerLinkHelper.wifiConnected();
        JsonObject bound = new JsonObject();
        bound.addProperty("cuid", Speaker.DEVICE_ID);
        bound.addProperty("client_id", Speaker.CLIENT_ID);
        bound.addProperty("name", "Speaker");
        cloud.users.get("bduss-box").devices.add(bound);
        DuerApp.getInstance().saveLastDevice(Speaker.CLIENT_ID, Speaker.DEVICE_ID);
        final DuerDevice device = DuerApp.getInstance().getLastDevice();
        device.connect(RuntimeEnvironment.getApplication());
        waitFor("speaker connected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.isConnected();
            }
        });
        return speaker;
    }

    public static void stop(Speaker speaker, CloudServer cloud) {
        DuerApp.getInstance().getProxyController().disconnectAll();
        // the app-wide location helper keeps its last fix: drop it with this test's app
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        if (speaker != null) {
            speaker.stop();
        }
        cloud.stop();
    }

    /** A device bean for the stand-in speaker's product, as the product list makes it. */
    public static DeviceBean speakerBean(CloudServer cloud) {
        Gson gson = new GsonBuilder().registerTypeAdapter(ProductBean.class, new ProductBeanDeserializer()).create();
        DeviceBean bean = new DeviceBean();
        bean.setDuerfamilyProduct(gson.fromJson(cloud.products.get(CloudServer.SPEAKER_CLIENT_ID), ProductBean.class));
        return bean;
    }

    /**
     * Android's part of joining Wi-Fi: the phone associates with the network the app enabled last
     * and gets an address from it; who asked for a Wi-Fi network is told it is available.
     */
    public static void joinEnabledNetwork() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        if (last == null) {
            return;
        }
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            String ssid = config.SSID.replace("\"", "");
            WifiInfo now = wifi.getConnectionInfo();
            if (config.networkId == last.first && (now == null || !now.getSSID().equals(config.SSID))) {
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(ssid);
                shadowOf(info).setNetworkId(config.networkId);
                shadowOf(wifi).setConnectionInfo(info);
                DhcpInfo dhcp = new DhcpInfo();
                dhcp.ipAddress = 0x0201a8c0;
                dhcp.serverAddress = 0x0101a8c0;
                dhcp.gateway = 0x0101a8c0;
                shadowOf(wifi).setDhcpInfo(dhcp);
            }
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(last.first + 100));
        }
    }

    /** Runs the main looper, its clock going 50 ms a step, until the condition holds (10 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The next activity the app started, created and resumed. */
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment class the next started screen shows ("" when none was started). */
    public static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? "" : String.valueOf(intent.getStringExtra("intent-fragment-type"));
    }

    /** The first view under root showing exactly text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows text and returns that view. */
    public static View shown(final Activity activity, final String text) throws Exception {
        waitFor("\"" + text + "\" shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(activity.getWindow().getDecorView(), text) != null;
            }
        });
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The fragment a host activity shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity host, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + host);
    }

    /** Text of the last toast shown (the app's toasts are custom views), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.MyToast_TextView)).getText().toString();
    }

    /** Lets time pass the app's double-tap guard (500 ms of wall time). */
    public static void later() throws InterruptedException {
        Thread.sleep(510);
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
    }
}
