/*
 * Holds one update's settings in its Builder and runs the update in three steps that must come in
 * order. update sets DownloadStorage's paths from the activity, dirName and fileName, then tells
 * the updater about this version. download starts the download service for apkUrl with the updater
 * as progress listener, and install hands the downloaded file to the installer. Observers call
 * download and install back from their onNewVersion and end. Builder setters return nothing, so
 * they are called one by one before build.
 */
package com.baidu.cn.vm.version;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.cn.vm.service.DownloadController;
import com.baidu.cn.vm.service.DownloadStorage;

/**
 * One newer version: tells the updater about it, downloads the package through DownloadService
 * and starts its install.
 */
public class VersionManager {
    /**
     * The Builder is kept itself, not copied, so later setter calls on it are seen by this
     * manager.
     */
    private final Builder builder;
    /**
     * One controller per manager, used both to start the download and to install its result.
     */
    private final DownloadController downloader = new DownloadController();

    private VersionManager(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void update() {
        // Paths are set before observers hear of the version, because an observer may start the
        // download at once, as Style4Dialog does on Wi-Fi.
        DownloadStorage.setPaths(builder.activity, builder.dirName, builder.fileName);
        // The updater must have been set on the Builder; it is null by default.
        builder.updater.onNewVersion(this);
    }

    public void download() {
        // Progress, end and error go to the updater, which forwards each to every registered
        // observer.
        downloader.startDownloadService(builder.activity, builder.apkUrl, builder.updater);
    }

    public void install() {
        downloader.installApk(builder.activity);
    }

    public static class Builder {
        private final Activity activity;
        private String apkUrl;
        private String describe;
        /**
         * Read through isForce; Style4Dialog given true hides its later button and cannot be
         * cancelled.
         */
        private boolean force;
        /**
         * Read by Style4Dialog to start the download without a tap when Wi-Fi is connected.
         */
        private boolean autoDownloadByWifi;
        private boolean autoCheck;
        private String versionName;
        private int versionCode;
        private int icon;
        private String dirName = "";
        /**
         * Name of the downloaded package file, passed to DownloadStorage.setPaths together with
         * dirName.
         */
        private String fileName = "update.apk";
        private VCCallback vcCallback;
        private int dialogTheme;
        /**
         * Receives onNewVersion and every progress event; needed before update or download.
         */
        private UpdaterIml updater;
        private DialogInterface.OnShowListener onShowListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The manager shares this Builder rather than a snapshot of it.
         */
        public VersionManager build() {
            return new VersionManager(this);
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setIsForce(boolean force) {
            this.force = force;
        }

        public void setAutoDownloadByWifi(boolean autoDownloadByWifi) {
            this.autoDownloadByWifi = autoDownloadByWifi;
        }

        public void setAutoCheck(boolean autoCheck) {
            this.autoCheck = autoCheck;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setDirName(String dirName) {
            this.dirName = dirName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setVcCallback(VCCallback vcCallback) {
            this.vcCallback = vcCallback;
        }

        public void setDialogTheme(int dialogTheme) {
            this.dialogTheme = dialogTheme;
        }

        public void setUpdater(UpdaterIml updater) {
            this.updater = updater;
        }

        public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getDescribe() {
            return describe;
        }

        public boolean isForce() {
            return force;
        }

        public boolean isAutoDownloadByWifi() {
            return autoDownloadByWifi;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getIcon() {
            return icon;
        }

        public VCCallback getVcCallback() {
            return vcCallback;
        }

        public int getDialogTheme() {
            return dialogTheme;
        }

        public UpdaterIml getUpdater() {
            return updater;
        }

        public DialogInterface.OnShowListener getOnShowListener() {
            return onShowListener;
        }
    }
}
