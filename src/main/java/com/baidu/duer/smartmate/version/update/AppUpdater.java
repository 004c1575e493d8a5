/*
 * Checks a remote endpoint for a newer app build and configures the updater library from the
 * reply. performUpdateCheck hands VersionHelper a BuilderImpl whose builder method parses the JSON
 * reply with Gson. It then either reports no update or returns a VersionManager.Builder filled
 * with the download URL, description, force flag, version fields, notification icon, storage path
 * and the caller's callback. checkForUpdate is the manual entry point. The private helpers split
 * and compare dotted version strings against the installed versionName.
 */
package com.baidu.duer.smartmate.version.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.baidu.cn.vm.version.BuilderImpl;
import com.baidu.cn.vm.version.UpdaterIml;
import com.baidu.cn.vm.version.VCCallback;
import com.baidu.cn.vm.version.VersionHelper;
import com.baidu.cn.vm.version.VersionManager;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.version.update.bean.OnlineVersion;
import com.google.gson.Gson;

public class AppUpdater {

    public void checkForUpdate(final Activity activity, final VCCallback callback) {
        // A user-triggered check: autoCheck false is passed straight through to
        // Builder.setAutoCheck.
        performUpdateCheck(activity, false, callback);
    }

    public void performUpdateCheck(final Activity activity, final boolean autoCheck,
            final VCCallback callback) {
        VersionHelper.update("https://app.example/client/version", new BuilderImpl() {
            @Override
            public VersionManager.Builder builder(String data) {
                // 检查是否有新版本，有版本信息则需要升级，没有信息则不升级
                OnlineVersion.VersionModel versionModel = new Gson()
                        .fromJson(data, OnlineVersion.VersionModel.class);
                OnlineVersion onlineVersion = versionModel.data;
                // An absent data object means no update: the callback, if one was given, receives
                // hasUpdate(false), and null is returned instead of a builder.
                if (onlineVersion == null) {
                    if (callback != null) {
                        callback.hasUpdate(false);
                    }
                    return null;
                }
                // Only the exact string "1" forces the update; null or any other value, such as
                // "0" or "true", gives an optional update.
                if ("1".equals(onlineVersion.getForce())) {
                    onlineVersion.setForceUpdate(true);
                } else {
                    onlineVersion.setForceUpdate(false);
                }
                VersionManager.Builder builder = new VersionManager.Builder(activity);
                builder.setApkUrl(onlineVersion.getUrl());
                builder.setDescribe(onlineVersion.getDescription());
                builder.setIsForce(onlineVersion.isForceUpdate());
                // Automatic download is requested for Wi-Fi only, and the APK is saved under the
                // fixed directory and file name set below.
                builder.setAutoDownloadByWifi(true);
                builder.setAutoCheck(autoCheck);
                builder.setVersionName(onlineVersion.getVersion());
                builder.setVersionCode(onlineVersion.getVersionCode());
                builder.setIcon(getNotificationIcon());
                builder.setDirName("vendor/homeapp/version");
                builder.setFileName("homeapp.apk");
                builder.setVcCallback(callback);
                builder.setDialogTheme(R.style.Theme_Transparent_Background_Dialog);
                return builder;
            }
        });
    }

    private int getNotificationIcon() {
        // Lollipop (API 21) and later get the white notification icon; earlier releases get the
        // regular one.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.notification_bar_white_icon :
                R.drawable.notification_bar_icon;
    }

    UpdaterIml createUpdater() {
        final UpdaterIml updater = new UpdaterIml();
        return null;
    }

    /**
     * 获取较新的版本
     *
     * @param version 检测到的版本
     * @return 比当前版本新时返回该版本，否则返回null
     */
    private OnlineVersion getNewerVersion(Context context, OnlineVersion version) {
        // If the installed versionName cannot be read, currentVersions is null and compareVersions
        // returns 0, so null is returned; a null version also yields null.
        String[] currentVersions = splitVersion(getCurrentVersionName(context));
        if (version != null && compareVersions(splitVersion(version.getVersion()), currentVersions) == 1) {
            return version;
        }
        return null;
    }

    private String getCurrentVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
            Log.d("getCurrentVersion", "NameNotFoundException");
        }
        return versionName;
    }

    private String getDeviceModel() {
        String model = Build.MODEL;
        // Spaces become underscores, e.g. "A B C" becomes "A_B_C"; an empty model is returned
        // unchanged.
        if (!"".equals(model)) {
            model = model.replaceAll(" ", "_");
        }
        return model;
    }

    /**
     * Splits the given version string at the '.' character.
     *
     * @param version String representation of version
     * @return Array containing the different version parts or null.
     */
    private String[] splitVersion(String version) {
        String[] versionArray = null;
        if (version != null) {
            // The dot is escaped because split takes a regular expression; "1.2.10" gives ["1",
            // "2", "10"].
            versionArray = version.split("\\.");
        }
        return versionArray;
    }

    /**
     * Parses a given String of a version part so that it can be compared.
     *
     * @param part Version part
     * @return Integer value represented by the version part characters.
     */
    private int parseVersionPart(String part) {
        int val = 0;
        try {
            if (part != null) {
                // Non-numeric parts such as "2b" or "rc1" land in the catch and count as 0, as
                // does a null part.
                val = Integer.parseInt(part);
            }
        } catch (NumberFormatException e) {
        }
        return val;
    }

    /**
     * Compares the given version number strings and return values similar to
     * strcmp.
     *
     * @param currentVersion Version to compare to.
     * @param apkVersion     Version to compare.
     * @return 1 if apkVersion is bigger, 0 for equal versions, -1 if currentVersion is bigger.
     */
    private int compareVersions(String[] apkVersion, String[] currentVersion) {
        if (apkVersion != null && currentVersion != null) {
            // Parts are compared numerically from left to right, so "1.2.10" beats "1.2.9" at the
            // third part (10 > 9) and returns 1 at once.
            for (int i = 0; i < apkVersion.length; i++) {
                int newPart = parseVersionPart(apkVersion[i]);
                // A part missing from currentVersion counts as -1, so "1.2.0" against "1.2"
                // returns 1 even though the extra part is zero.
                int oldPart = -1;
                if (currentVersion.length > i) {
                    oldPart = parseVersionPart(currentVersion[i]);
                }

                if (newPart > oldPart) {
                    return 1;
                } else if (newPart < oldPart) {
                    return -1;
                }
            }

            // Reached only when every apk part equals its counterpart; a shorter apk array then
            // loses, e.g. "1.2" against "1.2.3" returns -1.
            if (apkVersion.length < currentVersion.length) {
                return -1;
            } else if (apkVersion.length > currentVersion.length) {
                return 1;
            }
        }

        // A null array on either side also ends here, so it is treated as equal.
        return 0;
    }
}
