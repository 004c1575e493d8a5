/*
 * Drives APK downloads in one of two ways: through DownloadService, whose progress arrives as
 * broadcasts to progressReceiver, or through an in-process DownloadTask. Installing and stopping
 * rely on state shared through DownloadStorage's static paths and ApkUpdater's cancel flag.
 */
package com.baidu.cn.vm.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.baidu.cn.vm.b.ApkUpdater;

import java.io.File;

/**
 * APK下载控制类
 * 
 */
public class DownloadController implements DownloadControl {

	private DownloadTask task = null;
	private ProgressListener listener = null;
	private Context context = null;
	/**
	 * Static, so every controller instance shares it; it is set while progress broadcasts arrive
	 * and cleared once one reports completion.
	 */
	private static boolean downloading = false;

	BroadcastReceiver progressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A STATE of STATE_DONE ends the download without a progress value; otherwise a
			// PROGRESS of 100 ends it below.
			if (intent.getIntExtra("STATE", 0) == DownloadStorage.STATE_DONE) {
				listener.end();
				listener = null;
				downloading = false;
				try {
					context.unregisterReceiver(this);
				} catch (Exception e) {

				}
				return;
			}

			downloading = true;
			int cProgress = intent.getIntExtra("PROGRESS", 0);
			listener.changgeProgress(cProgress);
			if (cProgress == 100) {
				listener.end();
				listener = null;
				downloading = false;
				try {
					context.unregisterReceiver(this);
				} catch (Exception e) {

				}
			}

		}
	};

	@Override
	public void startDownloadService(Context context, String url,
			ProgressListener listener) {
		// Listener and context are replaced even while a download runs, so a repeated call sends
		// later progress to the new listener without starting another service.
		this.listener = listener;
		this.context = context;
		if (downloading)
			return;
		// Unregistering first keeps the receiver registered at most once across repeated calls.
		try {
			this.context.getApplicationContext().unregisterReceiver(progressReceiver);
		} catch (Exception e) {

		}
		try {
			IntentFilter cFilter = new IntentFilter();
			cFilter.addAction("com.cn.vm.service.progress");
			context.getApplicationContext().registerReceiver(progressReceiver,
					cFilter);
		} catch (Exception e) {

		}

		final Intent cUpdateIntent = new Intent(context, DownloadService.class);
		cUpdateIntent.putExtra("URL", url);
		context.startService(cUpdateIntent);

	}

	@Override
	public void startDownloadTask(String url, ProgressListener listener) {
		task = new DownloadTask(listener, url);
		task.start();
	}

	@Override
	public void installApk(Activity activity) {
		File cApk = new File(DownloadStorage.apkPath, DownloadStorage.apkName);
		if (!cApk.exists())
			return;
		Intent cIntent = new Intent(Intent.ACTION_VIEW);
		cIntent.setDataAndType(Uri.parse("file://" + cApk.toString()),
				"application/vnd.android.package-archive");
		activity.startActivity(cIntent);
	}

	@Override
	public void stopDownload() {
		// Sets ApkUpdater's shared cancel flag; the service is stopped only if
		// startDownloadService has already stored a context.
		ApkUpdater.cancelled = true;
		if (context != null) {
			Intent cUpdateIntent = new Intent(context, DownloadService.class);
			context.stopService(cUpdateIntent);
		}
	}

}
