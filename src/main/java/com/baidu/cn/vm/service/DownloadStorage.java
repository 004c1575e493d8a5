/*
 * Keeps, in static fields shared across the process, the directory and file name where the
 * downloaded APK is saved and later looked up for installation; apkPath stays null until
 * initDefaultPaths or setPaths runs.
 */
package com.baidu.cn.vm.service;

import android.content.Context;

import com.baidu.cn.vm.b.AppInfoUtils;

/**
 * APK本地安装包路径管理。可以在外部使用UpdateManager的
 * setDownloadPath方法来设置安装包路径和名称。
 */

public class DownloadStorage {

	public static final int STATE_NONE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;

	public static String apkPath = null;// apk所在路径
	public static String apkName = "versionupdate.apk";// 完整的安装包名称

	public static void initDefaultPaths(Context context) {
		apkPath = AppInfoUtils.getStoragePath(context, "");
		apkName = context.getPackageManager()
				.getApplicationLabel(context.getApplicationInfo())
				.toString();
	}

	public static void setPaths(Context context, String path, String fileName) {
		apkName = fileName;
		apkPath = AppInfoUtils.getStoragePath(context, path);
	}

}
