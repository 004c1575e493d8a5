/*
 * Downloads a URL on a background thread, where ApkUpdater.saveStream writes the stream and
 * reports through a Handler. The Handler turns those messages into listener calls on the thread
 * that called start.
 */
package com.baidu.cn.vm.service;

import android.os.Handler;
import android.os.Message;

import com.baidu.cn.vm.b.ApkUpdater;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APK下载模块</p>
 * <ul>通过回调通知下载进度、下载完成与下载失败</ul>
 */
public class DownloadTask {
	private Thread thread = null;
	private Handler handler = null;
	private int totalSize = 0;
	// 默认分100次来显示进度条
	private int stage = 1;
	private String url = null;
	private ProgressListener listener = null;

	private Runnable downloadRunnable = new Runnable() {
		public void run() {
			try {
				URL cURL = new URL(url);
				HttpURLConnection cConnection = (HttpURLConnection) cURL
						.openConnection();
				cConnection.connect();
				// getContentLength returns -1 when the length is unknown, which turns off the
				// intermediate progress stages below.
				totalSize = cConnection.getContentLength();

				InputStream cInput = cConnection.getInputStream();
				ApkUpdater.cancelled = false;
				ApkUpdater.saveStream(cInput, handler);
				cConnection.disconnect();

			} catch (Exception e) {
				// Any failure, such as a malformed URL or a connection error, is reported as
				// message 2, which calls listener.error.
				handler.sendEmptyMessage(2);
			}

		}
	};

	public DownloadTask(ProgressListener listener, String url) {
		super();
		this.listener = listener;
		this.url = url;
	}

	public void start() {
		// 先创建Handler，保证下载线程使用时已就绪
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					int cIncrease = (Integer) msg.obj;
					if (stage == 1 && listener != null) {
						listener.changgeProgress(1);
					}
					// Advances at most one stage per message, once the value reaches
					// totalSize*stage/99, computed as a long to avoid int overflow; with totalSize
					// 9900, stage 1 fires at 100 and stage 50 at 5000.
					if (totalSize > 0 && stage < 100 && cIncrease >= (long) totalSize * stage / 99) {
						if (listener != null)
							listener.changgeProgress(stage);
						stage++;
					}
					break;
				case 1:
					stage = 1;
					if (listener != null) {
						listener.changgeProgress(100);
						listener.end();
					}
					break;
				case 2:
					if (listener != null) {
						stage = 1;
						listener.error();
					}
					break;
				}
			}
		};
		thread = new Thread(downloadRunnable);
		thread.start();
	}

}
