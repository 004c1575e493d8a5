package com.baidu.duer.smartmate.main;

import android.app.Activity;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.user.UserTests;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import standin.cloud.CloudServer;

/**
 * Shared by the main-screen tests: an account signed in as the app does, with devices bound to it
 * at the cloud stand-in.
 */
public final class MainTests {

    private MainTests() {
    }

    /** Signs in the passport account of that name; returns its user at the cloud stand-in. */
    public static CloudServer.User signIn(CloudServer cloud, String account) throws Exception {
        System.setProperty("smartmate.account", account);
        UserTests.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        return cloud.users.get(DuerApp.getInstance().getBduss());
    }

    /** Binds a speaker (status 0 = bound well) to the user, as the cloud lists it. */
    public static JsonObject bind(CloudServer cloud, CloudServer.User user, String cuid, String name,
                                  int status) {
        JsonObject device = new JsonObject();
        device.addProperty("id", cloud.nextId());
        device.addProperty("device_id", cuid);
        device.addProperty("cuid", cuid);
        device.addProperty("client_id", CloudServer.SPEAKER_CLIENT_ID);
        device.addProperty("name", name);
        device.addProperty("status", status);
        device.addProperty("userid", user.id);
        device.addProperty("duerfamily_product_id", 1);
        device.add("duerfamily_product", cloud.products.get(CloudServer.SPEAKER_CLIENT_ID));
        user.devices.add(device);
        return device;
    }
}
