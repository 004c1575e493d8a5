/*
 * Declares the operations an APK download controller exposes: starting a download through a
 * service or a direct task, installing the downloaded APK, and stopping.
 */
package com.baidu.cn.vm.service;

import android.app.Activity;
import android.content.Context;

/**
 * APK下载控制器需要公开的方法</p>
 * <ul>启动下载服务</ul>
 * <ul>启动下载任务</ul>
 * <ul>安装APK</ul>
 * <ul>停止下载</ul>
 */
public interface DownloadControl {

	public void startDownloadService(Context context, String url,
			ProgressListener listener);

	public void startDownloadTask(String url, ProgressListener listener);

	public void installApk(Activity activity);

	public void stopDownload();

}
