package cn.com.broadlink.base;

import android.util.Log;

/** Stand-in for the BroadLink SDK's common helpers: logging and hex text of bytes. */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static void logException(Exception e) {
        SdkLog.error(e);
    }

    public static void logDebug(String msg) {
        Log.d("BROADLINK_LET_SDK_LOG", msg);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
