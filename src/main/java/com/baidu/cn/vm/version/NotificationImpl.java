/*
 * Drives one update through a single ongoing notification. onNewVersion creates the channel on
 * Android 8 and later, posts the notification at 0 and starts the download. changgeProgress
 * reposts it with the new percentage, end removes it and starts the install, and error only
 * removes it. The builder and manager are kept from onNewVersion, so the other three callbacks
 * must come after it.
 */
package com.baidu.cn.vm.version;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.duer.smartmate.R;

/**
 * Update in the notification bar: the newer version downloads at once with its progress shown in
 * a notification, then its install starts.
 */
public class NotificationImpl implements UpdateObserver {
    /**
     * One fixed id, so every notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0x5646;
    private static final String CHANNEL_ID = "version_update";
    private final Activity activity;
    private final int icon;
    private VersionManager manager;
    private NotificationCompat.Builder builder;

    public NotificationImpl(Activity activity, int icon) {
        this.activity = activity;
        this.icon = icon;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onNewVersion(VersionManager manager) {
        this.manager = manager;
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.vm_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing so it cannot be swiped away mid-download; the maximum of 100 matches the 1-100
        // percentages the download reports.
        builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(activity.getString(R.string.vm_new_version,
                        manager.getBuilder().getVersionName()))
                .setContentText(manager.getBuilder().getDescribe())
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager().notify(NOTIFICATION_ID, builder.build());
        manager.download();
    }

    @Override
    public void changgeProgress(int progress) {
        // The kept builder is reused, so only the progress bar changes between posts.
        builder.setProgress(100, progress, false);
        notificationManager().notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void end() {
        notificationManager().cancel(NOTIFICATION_ID);
        manager.install();
    }

    @Override
    public void error() {
        notificationManager().cancel(NOTIFICATION_ID);
    }
}
