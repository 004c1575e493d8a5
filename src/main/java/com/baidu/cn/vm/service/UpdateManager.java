/*
 * Sits in front of a DownloadController and an ApkUpdater. Path setup writes DownloadStorage's
 * static fields, downloads and installs go to the controller, and checking or deleting the local
 * APK goes to the ApkUpdater. getInstance lazily creates one shared instance.
 */
package com.baidu.cn.vm.service;

import android.app.Activity;
import android.content.Context;

import com.baidu.cn.vm.b.ApkUpdater;

public class UpdateManager {
	
	private DownloadController downloader = null;
	
	private ApkUpdater versionChecker = null;
		
	/**单例**/
	private static Object lock = new Object();
	private static UpdateManager instance = null;
	
	public UpdateManager(){
		downloader = new DownloadController();
	 	versionChecker = new ApkUpdater();
	}
	
	public static UpdateManager getInstance(){
		if(instance == null){
			// The null check is repeated under the lock so that two threads passing the first
			// check create only one instance.
			synchronized(lock){
				if(instance == null){
					instance = new UpdateManager();
				}
			}
		}
		return instance;
	}
	/**
	 * 设置下载新版本 安装文件的路径 filename
	 * 
	 * @param path  安装文件的路径
	 * @param filename  安装文件的名称
	 */
	public void setDownloadPath(Context context,String path,String filename){
		// Call this before installApk if a custom location is wanted, because installApk reads
		// these static fields.
		DownloadStorage.setPaths(context,path, filename);
	}
	
	/**
	 * 使用默认目录作为 安装文件的路径 程序的应用名称作为 filename
	 */
	public void initPaths(Context context){
		DownloadStorage.initDefaultPaths(context);
	}
	
	/**
	  * @param listener 进度事件监听器，可以方便识别下载各种状态；
	 * @param url 指定下载地址
	 */
	public void startDownload(String url, ProgressListener listener){
		// Runs the in-process DownloadTask rather than the service; for a service download, call
		// startDownloadService through getDownloader.
		downloader.startDownloadTask(url, listener);
	}
	
	/**
	 * 安装APK
	 */
	public void installApk(Activity activity){
		downloader.installApk(activity);
	}
	/**
	 * 删除已经下载的apk
	 */
	public void reset(){
		versionChecker.deleteLocalApk();
	}
	/**
	 * 是否已经下载了最新的apk安装包
	 * @param newVersionCode
	 */
	public boolean hasUpdate(Context context,int newVersionCode){
		return versionChecker.isLocalApkValidByCode(context,newVersionCode);
	}
	/**
	 * 是否已经下载了最新的apk安装包
	 * @param newVersionName
	 */
	public boolean isUpdateAvailable(Context context,String newVersionName){
		return versionChecker.isLocalApkValidByName(context,newVersionName);
		
	}
	
	/**
	 * 获取下载控件,可以做各种自己需要的操作
	 */
	public DownloadController getDownloader(){
		return downloader;
	}
	
}
