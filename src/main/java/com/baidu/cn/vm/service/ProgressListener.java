/*
 * Callbacks that receive download progress, completion and failure.
 */
package com.baidu.cn.vm.service;

/**
 * APK下载中进度改变监听器
 */

public interface ProgressListener {
	public abstract void changgeProgress(int progress);

	public abstract void end();

	public abstract void error();// 更新过程中出错
}
