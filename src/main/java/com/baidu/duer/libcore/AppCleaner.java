/*
 * Keeps one instance per Application, registered for that application's activity callbacks when it
 * is made. Created activities stay in a list until destroyed, and finishAll walks that list. A
 * count of started activities turns the first start into switchToForeground and the stop that
 * brings it back to zero into switchToBackground, sent to every listener. Both lists are
 * copy-on-write, so entries may be added or removed while they are walked.
 */
package com.baidu.duer.libcore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: tells listeners when the app comes to the foreground (its first
 * activity starts) and goes to the background (its last one stops), and can finish them all.
 */
public class AppCleaner implements Application.ActivityLifecycleCallbacks {
    private static AppCleaner instance;
    private final Application application;
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private int startedCount;

    private AppCleaner(Application application) {
        this.application = application;
    }

    public static synchronized AppCleaner getInstance(Application application) {
        // A different Application gets a new registered instance; the previous one stays
        // registered with its own application.
        if (instance == null || instance.application != application) {
            instance = new AppCleaner(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void register(LifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void finishAll() {
        // finish only asks each activity to close; it leaves the list later in
        // onActivityDestroyed, which the copy-on-write list allows even during this loop.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only a count of 0 before the increment notifies: a cold start goes 0 to 1 and reports
        // foreground, while a second activity going 1 to 2 stays silent.
        if (startedCount++ == 0) {
            for (LifecycleListener listener : listeners) {
                listener.switchToForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero when a stop arrives for an activity whose start was
        // never counted, such as one started before registration.
        if (startedCount > 0 && --startedCount == 0) {
            for (LifecycleListener listener : listeners) {
                listener.switchToBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public interface LifecycleListener {
        void switchToForeground();

        void switchToBackground();
    }
}
