/*
 * Runs HttpFetcher requests on one new thread each and delivers every result back through a
 * Handler. Each request's callback is stored under its worker thread's id, cast to int. The worker
 * posts a message carrying that id in arg1, with what 0 for success or 1 for failure. The handler
 * removes the callback by that id and invokes it, so each callback fires at most once. cancelAll
 * interrupts live workers and clears both maps, so results that arrive later find no callback and
 * are dropped.
 */
package com.baidu.cn.vm.b;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

@TargetApi(3)
public class FetchManager {
	private static volatile FetchManager instance;
	
	private Map<Integer, Thread> threads = new HashMap<Integer, Thread>();
	private Map<Integer, HttpFetcher.Callback2> callbacks = new HashMap<Integer, HttpFetcher.Callback2>();
	boolean stopped = false;
	
	public static FetchManager getInstance() {
		if (instance == null) {
			synchronized (FetchManager.class) {
				if (instance == null)
					instance = new FetchManager();
			}
		}
		return instance;
	}
	
	/**
	 * Each call creates a separate thread and a separate HttpFetcher, so requests run in parallel.
	 */
	public void fetch(final String url, final HttpFetcher.Callback2 callback) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				new HttpFetcher().fetch(url, new HttpFetcher.Callback2() {
					public void onsuccess(String content) {
						Message msg = new Message();
						msg.obj = content;
						msg.what = 0;
						// HttpFetcher invokes its callback synchronously, so the current thread
						// here is the worker whose id keyed the stored callback.
						msg.arg1 = (int) Thread.currentThread().getId();
						handler.sendMessage(msg);
					}
					public void onfialed(int code) {
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = (int) Thread.currentThread().getId();
						msg.obj = code;
						handler.sendMessage(msg);
					}
				});
			}
		});
		// The callback is registered before start, so it is already in the map when the worker's
		// result message is handled.
		callbacks.put((int) thread.getId(), callback);
		thread.start();
		
		threads.put((int) thread.getId(), thread);
	}
	
	public void cancelAll() {
		for (Map.Entry<Integer, Thread> entry : threads.entrySet()) {
			Thread thread = entry.getValue();
			if (thread != null && thread.isAlive())
				thread.interrupt();
		}
		
		threads.clear();
		callbacks.clear();
	}
	
	/**
	 * Created when the instance is constructed, using the Looper of the thread that first calls
	 * getInstance. Callbacks therefore run on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (stopped)
				return true;
			// Removing the entry makes a second message with the same id a no-op. An id with no
			// entry, for example after cancelAll, is ignored.
			HttpFetcher.Callback2 cb = callbacks.remove(msg.arg1);
			if (cb == null)
				return true;
			switch (msg.what) {
			case 0:
				cb.onsuccess((String) msg.obj);
				break;
			case 1:
				cb.onfialed((Integer) msg.obj);
				break;
			}
			
			int threadId = msg.arg1;
			Thread t = threads.get(threadId);
			threads.remove(threadId);
			return true;
		}
	});
}
