/*
 * Static helpers that read device and package state through Android system services. They cover
 * the storage location, Wi-Fi status, version data of an APK on disk or of the installed app,
 * notification permission, and the top running activity. Failures mostly become a fallback value
 * such as false or NO_VERSION instead of an exception. requestUrl only hands the request to the
 * FetchManager singleton, which runs it on a worker thread.
 */
package com.baidu.cn.vm.b;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;

import com.baidu.cn.vm.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AppInfoUtils {

    /**
     * Uses the external storage root when it is mounted, otherwise the app's internal files
     * directory. The separator is added only when the root lacks a trailing one, so "/root" and
     * "/root/" both become "/root/name".
     */
    public static String getStoragePath(Context context, String filename) {
        if (context == null)
            return null;

        String rootPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            rootPath = context.getFilesDir().getPath();
        }

        if (rootPath.endsWith(File.separator))
            return rootPath + filename;

        return rootPath + File.separator + filename;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True only when a Wi-Fi NetworkInfo exists and reports itself connected. No info for that
        // type counts as not connected.
        boolean isWifi = wifiInfo != null && wifiInfo.isConnected();
        return isWifi;
    }

    public static int getApkVersionCode(Context context, String apkFilePath) {
        PackageManager pm = context.getPackageManager();
        // Parses the archive file rather than an installed package. A file that cannot be parsed
        // gives null, which leads to NO_VERSION.
        PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            return info.versionCode;
        }
        return AppConfig.NO_VERSION;
    }

    public static String getApkVersionName(Context context, String apkFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            return info.versionName;
        }
        return AppConfig.DEFAULT_TEXT;
    }

    public static boolean isPostNotificationAllowed(Context context) {
        int result = 0;
        // App-op checks are only tried from API 19. Older devices always report false.
        if (Build.VERSION.SDK_INT < 19)
            return false;

        try {
            AppOpsManager notifyMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo app = context.getApplicationInfo();
            String packageName = context.getApplicationContext().getPackageName();
            int uid = app.uid;
            Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
            // Calls the non-public checkOpNoThrow(op, uid, package) by reflection, with the op
            // number read from the OP_POST_NOTIFICATION field. Any reflection or call failure
            // lands in the catch, and the method returns false.
            Method method = appOpsClazz.getMethod("checkOpNoThrow", Integer.TYPE,
                    Integer.TYPE, String.class);
            Field field = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");

            // For a static field, the object passed to Field.get is ignored.
            int value = (Integer) field.get(Integer.class);
            Object o = method.invoke(notifyMgr, value, uid, packageName);
            if (o == null) {
                o = 0;
            }
            result = (Integer) o;
            // A result of 0 is AppOpsManager.MODE_ALLOWED. A null return was mapped to 0 above, so
            // it also counts as allowed.
            return (result == 0);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Returns immediately. The callback runs later, on the thread whose Looper the FetchManager
     * handler is bound to.
     */
    public static void requestUrl(String url, HttpFetcher.Callback2 callback) {
        FetchManager.getInstance().fetch(url, callback);
    }

    public static boolean isVersionOutdated(Context context, int latestVersion) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            int versionCode = pi.versionCode;
            // Returns false when this app's own package cannot be found, so a lookup failure never
            // reports an update as needed.
            return (versionCode < latestVersion);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isTopActivity(Context context, String className) {
        if (context == null)
            return false;

        try {
            String packageName = context.getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is fetched. The check passes only when its top activity
            // belongs to this app and its class name matches exactly. Any exception returns false.
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            if (tasksInfo != null && !tasksInfo.isEmpty()) {
                ActivityManager.RunningTaskInfo taskInfo = tasksInfo.get(0);
                if (taskInfo == null)
                    return false;

                ComponentName topActivity = taskInfo.topActivity;
                if (!topActivity.getPackageName().equals(packageName))
                    return false;

                if (!topActivity.getClassName().equals(className))
                    return false;

                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }
}
