/*
 * Holds device identity values in static fields that init fills once and the getters return;
 * before init they are null or 0. init reads the supply id and SDK version from the app's manifest
 * meta-data. It derives uuid from hashes of the Android ID, telephony device id and SIM serial,
 * finds the Wi-Fi MAC address and picks a device id.
 */
package com.baidu.roocore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceInfo2 {
	private static final String TAG = "Utility";

	static void init(Context context) {
		LogUtil2.info(TAG, "init");
		// A second call returns at once, so the values from the first call stay.
		if(uuid != null) {
			return;
		}

		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			LogUtil2.info(TAG, "applicaionid : " + context.getPackageName());
			supplyId = ai.metaData.getInt("ROO_SDK_SUPPLYID");
			LogUtil2.info(TAG, "supply : " + supplyId);
			sdkVersion = (String) ai.metaData.getString("ROO_SDK_VERSION");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so hashCode below never
		// sees null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

        // Only hash codes go into the UUID, so the same three inputs always give the same uuid
        // string.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice
				.hashCode() << 32) | tmSerial.hashCode());
		uuid = deviceUuid.toString();

		macAddress = "02:00:00:00:00:00";

		// On API 23 and above the MAC comes from the wlan0 interface, and below that from
		// WifiManager. Either way, the default stays when no address is found.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			List<NetworkInterface> interfaces = null;
			try {
				interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			} catch (SocketException e) {
				e.printStackTrace();
			}
			for (NetworkInterface nif : interfaces) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = new byte[0];
					try {
                        macBytes = nif.getHardwareAddress();
					} catch (SocketException e) {
						e.printStackTrace();
					}
                    // A null hardware address ends the scan, leaving the default.
                    if (macBytes == null) {
						break;
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte becomes two uppercase hex digits and a colon, so {0x0A, 0x1B}
						// gives "0A:1B:"; the trailing colon is then removed.
						res1.append(String.format("%02X:",b));
					}

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					macAddress = res1.toString();
				}
			}
		} else {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiMan.getConnectionInfo();
			if(info.getMacAddress() != null) {
				macAddress = info.getMacAddress();
			}
		}
		deviceId = tm.getDeviceId();
		// Falls back to the Android ID when the telephony device id is null.
		if(deviceId == null) {
			deviceId = android.provider.Settings.Secure.getString(
					context.getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
	}


	
	static String getDeviceId() {
		return deviceId;
	}
	
	public static String getUuid() {
		return uuid;
	}
	
	static String getMacAddress() {
		return macAddress;
	}
	
	static int getSupplyId() {
		return supplyId;
	}

	public static String getSdkVersion() { return sdkVersion; }

	/**
	 * Returns the same value as getSdkVersion.
	 */
	static String getVersionName() { return sdkVersion;}

	static int getSoftId() {return 170;}
	
	private static String uuid;
	private static String macAddress;

	private static String deviceId;
	
	private static int supplyId;	
	private static String sdkVersion;
}
