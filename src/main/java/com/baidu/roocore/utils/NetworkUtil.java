/*
 * Answers network questions from the application context that init stores, asking
 * ConnectivityManager on each call.
 */
package com.baidu.roocore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static void init(Context context){
		appContext = context.getApplicationContext();
	}

	/**
	 * Needs init first: unlike isNetworkConnected, it does not check appContext for null. It looks
	 * only at the Wi-Fi network, not the active one.
	 */
	public static boolean isWifiConnected(){

		ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null){
			return false;
		}

		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo == null || !networkInfo.isConnected()) {
			return false;
		}

		return true;
	}

	public static boolean isNetworkConnected(){
		// Returns false before init.
		if (appContext == null){
			return false;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo==null){
			return false;
		}
		boolean isConnect = activeNetInfo.isConnected();
		return isConnect;
	}

	private static Context appContext;
}
