/*
 * Sorts the device's active connection into a NetState and maps it to short code strings.
 * getNetState asks ConnectivityManager for the active network. Wi-Fi gives NET_WIFI, and mobile is
 * split by radio subtype into 2G, 3G or 4G. Other types and subtypes give NET_UNKNOWN, and no
 * connected or connecting network gives NET_NO. getNetTypeName turns the state into a code, and
 * isWifi tests for the Wi-Fi code. getActiveNetworkInfo and isNetworkAvailable take a separate
 * path that returns null or false for a null context or missing service.
 */
package com.baidu.duer.smartmate.setting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    public enum NetState {
        NET_NO, // 没有网络
        NET_2G,
        NET_3G,
        NET_4G,
        NET_WIFI,
        NetState,
        NET_UNKNOWN // 未知网络
    }

    /**
     * Codes are "1_0" for Wi-Fi, "2_0", "3_0" and "4_0" for 2G, 3G and 4G, and "net_no" with no
     * network. Any state without its own case falls to default and gives "net_unknown".
     */
    public static String getNetTypeName(Context context) {

        String netTypeName;

        NetState netState = getNetState(context);
        switch (netState) {
            case NET_NO:
                netTypeName = "net_no";
                break;
            case NET_UNKNOWN:
                netTypeName = "net_unknown";
                break;
            case NET_2G:
                netTypeName = "2_0";
                break;
            case NET_3G:
                netTypeName = "3_0";
                break;
            case NET_4G:
                netTypeName = "4_0";
                break;
            case NET_WIFI:
                netTypeName = "1_0";
                break;
            default:
                netTypeName = "net_unknown";

        }

        return netTypeName;
    }

    public static NetState getNetState(Context context) {
        // Stays NET_NO when there is no active network, or when it is neither connected nor
        // connecting.
        NetState stateCode = NetState.NET_NO;
        // Unlike getActiveNetworkInfo, this path has no null checks, so the context must not be
        // null.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // For example, a mobile HSPA link gives NET_3G and LTE gives NET_4G. A subtype not
            // listed, such as a newer radio type, falls to NET_UNKNOWN.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (networkInfo.getSubtype()) {

                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            stateCode = NetState.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            stateCode = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            stateCode = NetState.NET_4G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            stateCode = NetState.NET_UNKNOWN;
                            break;
                    }
                    // Leaves the outer switch; without it the mobile case would fall through into
                    // the Wi-Fi case and be reported as NET_WIFI.
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    stateCode = NetState.NET_WIFI;
                    break;
                default:
                    stateCode = NetState.NET_UNKNOWN;
                    break;
            }
        }
        return stateCode;
    }


    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Uses isAvailable rather than a connected check, so a network that is available but not
        // yet connected still counts.
        return info != null && info.isAvailable();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return null;
        }

        return cm.getActiveNetworkInfo();
    }

    /**
     * Goes through getNetState, so it needs a non-null context. For example, an active Wi-Fi link
     * gives "1_0" and returns true.
     */
    public static boolean isWifi(Context context) {
        String netTypeName = getNetTypeName(context);
        if ("1_0".equals(netTypeName)) {
            return true;
        }
        return false;
    }


}
