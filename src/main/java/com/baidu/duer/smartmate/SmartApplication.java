/*
 * onCreate registers an activity tracker, then initializes DuerApp in APP mode, the image loader
 * and the bridge modules. The tracker keeps the activities that have been created but not yet
 * destroyed. bdussHasExpired uses that list on the main thread to open the sign-in screen from the
 * newest activity and then finish them all.
 */
package com.baidu.duer.smartmate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.api.IBdussExpiredCallback;
import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.ModuleConfiguration;
import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.home.HomeBridgeHandler;
import com.baidu.duer.smartmate.main.MainRouter;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.ravenh.RavenHBridge;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: sets up the app-wide classes and handles an expired session.
 */
public class SmartApplication extends Application implements IBdussExpiredCallback {

    /**
     * Activities in creation order; it is changed only by lifecycle callbacks and read by the
     * runnable posted to the main looper.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityTracker());

        DuerApp.getInstance().init(this, DuerApp.Mode.APP);
        ImageHelper.initImageLoader(this);
        BridgeManager.getInstance().init(new ModuleConfiguration.ModuleConfigBuilder()
                .addModule(MainRouter.class)
                .addModule(HomeBridgeHandler.class)
                .addModule(RavenHBridge.class)
                .build());
    }

    /**
     * Signs out as MainActivity's logout does: passport and app session, background notice, the
     * sign-in screen, then every open activity finishes. Only the first expiry of a session does.
     */
    @Override
    public void bdussHasExpired(int code, final String msg) {
        ConsoleLog.warn(SmartApplication.class, "bdussHasExpired: " + code + " " + msg);
        // Posting to the main looper runs the sign-out, the activity launch and the finishing on
        // the UI thread, whatever thread reports the expiry.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // a later expiry finds the session already gone and signs in nobody again
                if (!DuerApp.getInstance().hasBduss()) {
                    return;
                }
                try {
                    SapiAccountManager.getInstance().logout();
                    DuerApp.getInstance().logout();
                    DuerApp.getInstance().notifyBackground();
                    // The loop runs over a snapshot, so removals by onActivityDestroyed cannot
                    // disturb it.
                    List<Activity> open = new ArrayList<Activity>(activities);
                    if (!open.isEmpty()) {
                        // Sign-in starts from the last created activity while it is still alive;
                        // with no open activity, no sign-in screen opens.
                        AccountLauncher.startLogin(open.get(open.size() - 1));
                    }
                    // The sign-in activity started above is not in the snapshot, so it is not
                    // finished here.
                    for (Activity activity : open) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    // An exception at any step skips the steps after it; it is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the destroyed activity so the list holds only live ones.
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
