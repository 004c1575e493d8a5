/*
 * Static checks of device state: whether the app may post notifications and whether external
 * storage is mounted. Both log and return false when an exception is thrown.
 */
package com.baidu.duer.smartmate.version.update;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.baidu.duer.libcore.util.ConsoleLog;

/**
 * check the state of the device.
 *
 */
public class DeviceStateChecker {

    public static boolean isNotificationEnabled(Context context) {
        // AppOpsManager arrived in API 19 (KitKat), so on older releases there is no notification
        // op to query and notifications are reported as enabled.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        // Query AppOpsManager.checkOpNoThrow for OP_POST_NOTIFICATION by reflection
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow and the OP_POST_NOTIFICATION constant are looked up by reflection;
            // the op code is read from the static field and passed with the app's uid and package
            // name.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW,
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            int value = (Integer)opPostNotificationValue.get(Integer.class);
            Integer result = (Integer)checkOpNoThrowMethod
                    .invoke(mAppOps, value, uid, pkg);
            // A null reply counts as enabled; otherwise only MODE_ALLOWED counts, so MODE_IGNORED
            // or a default mode returns false.
            return result == null ? true : result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            ConsoleLog.logErrorWithThrowable(DeviceStateChecker.class,
                    "isNotificationEnabled", e);
            return false;
        }
    }

    /**
     * 判断sd卡是否挂载
     */
    public static boolean isSdCardMounted() {
        try {
            String state = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED passes; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns
            // false.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            } else {
                ConsoleLog.verbose(DeviceStateChecker.class, "No SDCard!");
                return false;
            }
        } catch (Exception e) {
            ConsoleLog.logErrorWithThrowable(DeviceStateChecker.class, "getExternalStorageState", e);
        }
        return false;
    }
}
