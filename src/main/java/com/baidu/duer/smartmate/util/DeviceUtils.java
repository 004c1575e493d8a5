/*
 * Collects device helpers: a developer-mode flag kept in preferences, Wi-Fi settings and vibration
 * shortcuts, a signature hash, process and icon lookup, and a blocking byte download over a shared
 * OkHttpClient. It also has stream copying and location and BLE advertising checks. A download
 * runs downloadBytes, then readAllBytes and copyStream, and copyStreamLong does the actual read
 * loop. The flag helpers reach preferences through DuerApp.getInstance(); the other helpers hold
 * no state apart from the single httpClient.
 */
package com.baidu.duer.smartmate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.libcore.util.hash.HashUtils;
import com.baidu.duer.smartmate.DuerApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceUtils {

    /**
     * Used only as the log tag for downloadBytes failures.
     */
    private static final String TAG = "ByteArrayHttpClient";
    static String prefKey = "developer_mode";
    /**
     * One client shared by every downloadBytes call, so its connection pool is reused across
     * downloads.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * 设置标记
     */
    public static void setFlag(boolean value) {
        // Clearing removes the key instead of storing false, so getFlag falls back to
        // DebugConfig2.isDebug(). After setFlag(false), a debug build still reports true.
        if (!value) {
            PreferenceHelper.remove(DuerApp.getInstance().getContext(), prefKey);
        } else {
            PreferenceHelper.putBoolean(DuerApp.getInstance().getContext(), prefKey, true);
        }
    }

    /**
     * 获取标记
     */
    public static boolean getFlag() {
        return PreferenceHelper.getBoolean(DuerApp.getInstance().getContext(), prefKey, DebugConfig2.isDebug());

    }

    /**
     * 打开系统自带的wifi列表界面
     *
     * @param activity
     */
    public static void openWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 用SecureKey和productKey生成签名，任一为空时返回null
     */

    public static String buildSignature(String SecureKey, String productKey) {
        if (!TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(SecureKey)) {
            // Both keys are joined with "|" before hashing, so SecureKey "k" and productKey "p"
            // hash the string "k|p".
            return HashUtils.md5(SecureKey + "|" + productKey);
        } else {
            return null;
        }

    }

    /**
     * 设备震动
     *
     * @param activity
     * @param time     震动时间
     */
    @SuppressWarnings("static-access")
    public static void vibrate(Activity activity, long time) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * @param activity
     * @param pattern
     * @param isRepeat 是否从索引1处重复震动
     */
    @SuppressWarnings("static-access")
    public static void vibratePattern(Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        // Repeat index 1 loops the pattern from its second entry after the first pass, while -1
        // plays it once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }

    /**
     * 获取应用程序图标
     */
    public static Drawable getAppIcon(Context mContext) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Uses the process name as the package name. A secondary process such as "pkg:remote",
            // or the empty name from getProcessName, fails the lookup and yields null.
            ApplicationInfo info = pm.getApplicationInfo(getProcessName(mContext), 0);
            Drawable icon = info.loadIcon(pm);
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on this process's pid among running processes; if none matches, the empty string
        // is returned.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static byte[] downloadBytes(final String url) {
        InputStream in = null;
        try {
            URL urlWithoutHost = new URL(URLDecoder.decode(url, "UTF-8"));
            Request request = new Request.Builder().url(urlWithoutHost).build();
            // execute() is synchronous, so this blocks the calling thread until the response
            // arrives.
            Response response = httpClient.newCall(request).execute();
            in = response.body().byteStream();
            // An error page (404, 500) is no download: it is closed below and null returned.
            if (!response.isSuccessful()) return null;
            return readAllBytes(in);
        } catch (MalformedURLException e) {
            Log.d(TAG, "Malformed URL", e);
        } catch (OutOfMemoryError e) {
            Log.d(TAG, "Out of memory", e);
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "Unsupported encoding", e);
        } catch (IOException e) {
            Log.d(TAG, "IO exception", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        long l = copyStreamLong(in, out);
        // Counts above Integer.MAX_VALUE return -1 even though every byte was copied.
        if (l > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) l;
    }

    public static long copyStreamLong(InputStream in, OutputStream out) throws IOException {
        final int BUFFER_SIZE = 4096;
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        while (true) {
            // Reads up to 4096 bytes at a time until end of stream; neither stream is closed here,
            // which is left to the caller.
            int n = in.read(buffer);
            if (-1 == n) {
                break;
            }
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static boolean isEmptyString(String str) {
        // The empty pattern matches only a zero-length string, so " " gives false; null throws
        // NullPointerException.
        return str.matches("");
    }

    /**
     * 判断系统定位服务是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // A missing LOCATION_MODE setting counts as disabled.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Before KitKat the setting is a list of allowed providers; any non-empty list counts
            // as enabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
    /**
     * 检测设备当前是否支持ble广播外设
     * @param context
     * @return 支持返回true
     */
    public static boolean isBleAdvertisingSupported(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return false;
        }

        //5.0
        BluetoothLeAdvertiser bluetoothLeAdvertiser;
        // getBluetoothLeAdvertiser returns null when Bluetooth is off as well as when advertising
        // is unsupported, so a switched-off adapter also reports false.
        bluetoothLeAdvertiser = adapter.getBluetoothLeAdvertiser();
        if (bluetoothLeAdvertiser != null) {
            return true;
        }

        return false;
    }
}
