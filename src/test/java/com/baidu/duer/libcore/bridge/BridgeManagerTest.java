/*
 * Registers TestModule once through a ModuleConfiguration, then sends BridgeManager.dispatchIntent
 * one bundler per intent type, each addressed by the module name. TestModule builds the intent,
 * the receiver and the connection. The tests check the started activity, the delivered broadcast
 * and the bound connection through Robolectric's shadows. The static fields let TestModule hand
 * its results back to the tests.
 */
package com.baidu.duer.libcore.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.duer.libcore.bridge.inter.BroadcastBridge;
import com.baidu.duer.libcore.bridge.inter.ServiceBridge;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.BroadCastModuleBundler;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.bridge.model.ServiceModuleBundler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A module registered through a ModuleConfiguration, reached by name with each intent type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeManagerTest {
    /**
     * The same action is used on the module's intents and as its broadcast action. That lets the
     * receiver registered by a register request match the broadcast that the test sends.
     */
    static final String ACTION = "test.bridge.PING";
    /**
     * Written by the module's receiver and read by the test, so it is reset before each broadcast
     * test.
     */
    static Intent received;
    /**
     * Set by a test before dispatching. createConnection hands back this exact object.
     */
    static ServiceConnection moduleConnection;

    /**
     * The module answers as both a ServiceBridge and a BroadcastBridge. Its getModuleName value is
     * the name every bundler addresses.
     */
    public static class TestModule implements ServiceBridge, BroadcastBridge {
        @Override
        public String getModuleName() {
            return "test-module";
        }

        @Override
        public Intent createIntent(Context context, String className, Bundle bundle) {
            // The test sends "screen" as the bundler's action, and it reaches this method as
            // className. Only that value targets Activity, and any other value targets Service.
            Class<?> target = "screen".equals(className) ? Activity.class : Service.class;
            return new Intent(context, target).setAction(ACTION).putExtras(bundle);
        }

        @Override
        public ServiceConnection createConnection(String moduleName) {
            return moduleConnection;
        }

        @Override
        public BroadcastReceiver createReceiver(String moduleName) {
            return new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    received = intent;
                }
            };
        }

        @Override
        public String getBroadcastAction(String moduleName) {
            return ACTION;
        }
    }

    @BeforeClass
    public static void register() {
        // The configuration is given the module's class rather than an instance, and init runs
        // once for all tests in this class.
        BridgeManager.getInstance().init(new ModuleConfiguration.ModuleConfigBuilder().addModule(TestModule.class).build());
    }

    /**
     * Fills in the fields that every request needs: the module name, the action and the intent
     * type. It also sets the application context, which a test can replace.
     */
    private static <T extends ModuleBundler> T bundler(T bundler, String action, IntentType type) {
        bundler.setName("test-module");
        bundler.setAction(action);
        bundler.setIntentType(type);
        bundler.setContext(RuntimeEnvironment.getApplication());
        return bundler;
    }

    @Test
    public void activityRequestStartsTheModulesScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBundler request = bundler(new ModuleBundler(), "screen", IntentType.activity);
        // Starting from a real activity lets shadowOf(from) record the started intent.
        request.setContext(from);
        // The extras are copied onto the intent by putExtras, so k=v should arrive on the started
        // activity.
        request.getExtras().putString("k", "v");
        BridgeManager.getInstance().dispatchIntent(request);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
    }

    @Test
    public void registerRequestListensWithTheModulesReceiver() {
        received = null;
        BroadCastModuleBundler request = bundler(new BroadCastModuleBundler(), "listen", IntentType.broadcast);
        request.setType(BroadCastModuleBundler.BroadCastType.register);
        BridgeManager.getInstance().dispatchIntent(request);

        // The broadcast is sent after dispatch, so it only arrives if the register request
        // actually registered the module's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION));
        // The receiver runs on the main looper, so the looper is idled before received is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ACTION, received.getAction());
    }

    @Test
    public void boundServiceRequestUsesTheModulesConnection() {
        // A fresh connection is set for this test, so assertSame proves that the bind used the
        // module's object.
        moduleConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        ServiceModuleBundler request = bundler(new ServiceModuleBundler(), "service", IntentType.service);
        // A bound request makes BridgeManager bind to the service instead of starting it, so the
        // connection shows up among the application's bound service connections.
        request.setBound(true);
        BridgeManager.getInstance().dispatchIntent(request);

        assertSame(moduleConnection, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0));
    }
}
