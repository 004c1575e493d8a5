/*
 * Sends usage reports to an HTTP endpoint through one shared instance. init must run first: it
 * fills DeviceInfo2, builds the report URL from the cuid and composes xuid and the common and
 * device maps, then sends a STARTUP report. Each report turns fields into a payload of common data
 * plus a cmdid and a data map, posted as JSON on the executor. A failed post is marked with
 * "repeat" and queued, and one retry thread reposts the head of the queue every 5 seconds until it
 * succeeds.
 */
package com.baidu.roocore.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Reporter {

    private static final String TAG = "Reporter";

    static final int NETWORKTYPE = 3350;
    static final int TV_NUMBER = 3351;
    static final int LINK_RESULT = 3352;
    static final int ACTION = 3353;
    static final int STARTUP = 3355;
    static final int TV_DEVICE_INFO = 3354;

    public void init(Context context, boolean isTest) {
        mContext = context;

        // DeviceInfo2 must be filled before cuid and macid are read. buildXuid must run before
        // buildDeviceData, which copies xuid.
        DeviceInfo2.init(context);
        cuid = DeviceInfo2.getUuid();
        macid = DeviceInfo2.getMacAddress();

        mReportUrl = isTest ? "https://test-report.example/report?guid="
                : "https://report.example/report?guid=";
        // The cuid becomes the guid query value, and every request, including retries, uses this
        // URL.
        mReportUrl = mReportUrl + cuid;
        buildXuid();
        LogUtil2.info(TAG, "init mReportUrl: " + mReportUrl);

        buildCommonData();
        buildDeviceData();

        reportStartup();
    }

    /**
     * Example: device id "D", cuid "U" and macid "M" give "D_CUID_U_MACID_M"; a null device id
     * appears as "null".
     */
    private void buildXuid() {
        String serialNo = DeviceInfo2.getDeviceId();
        xuid = serialNo;
        xuid += XUID_SPLIT;
        xuid += CUID;
        xuid += cuid;
        xuid += XUID_SPLIT;
        xuid += MACID;
        xuid += macid;
    }

    private void reportStartup() {
        reportData(STARTUP, new HashMap());
    }

    /**
     * The active network is checked first, so "wifi" is sent only when some network is up and
     * Wi-Fi is connected. Any other connected network counts as "phone", and "nonetwork" is also
     * sent before NetworkUtil.init.
     */
    public void reportNetworkType() {

        if (!NetworkUtil
                .isNetworkConnected()) {
            reportFields(NETWORKTYPE, "network", "nonetwork");
        } else if (NetworkUtil.isWifiConnected()) {
            reportFields(NETWORKTYPE, "network", "wifi");
        } else {
            reportFields(NETWORKTYPE, "network", "phone");
        }

    }

    public void reportTvNumber(int num) {
        reportFields(TV_NUMBER, "TVNumber", num);
    }

    public void reportLinkResult(boolean success) {
        reportFields(LINK_RESULT, "linkresult", success ? "success" : "fail");
    }

    public void reportDeviceInfo(String cuid, String system_version,
                                 String deviceInfo, String deviceSdk) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("TV_cuid", cuid);
        fields.put("TV_m", deviceInfo);
        fields.put("TV_system_version", system_version);
        fields.put("TV_SDK_version", deviceSdk);
        reportData(TV_DEVICE_INFO, fields);
    }

    public void reportAction() {
        reportFields(ACTION, "action", "send");
    }

    //context
    private Context mContext;
    //cuid
    private String cuid;
    //macid
    private String macid;

    /**
     * Built once by buildXuid and copied into deviceData.
     */
    private String xuid;
    //report url
    private String mReportUrl;
    //common report data
    private Map<String, Object> commonData;
    //device info data
    private Map<String, Object> deviceData;
    private static final String XUID_SPLIT = "_";
    private static final String CUID = "CUID_";
    private static final String MACID = "MACID_";

    //executer
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Started by the first failed post and never replaced, since retryRunning is not reset.
     */
    private Thread retryThread;
    /**
     * Guarded by the Reporter instance lock; entries stay until RetryTask gets a 200 for them.
     */
    private ArrayList<Map<String, Object>> pendingReports = new ArrayList<>();

    private static boolean retryRunning = false;

    private final static Reporter instance = new Reporter();

    private Reporter(){
    }

    public static Reporter getInstance(){
        return instance;
    }


    /**
     * Arguments alternate key and value, so reportFields(ACTION, "action", "send") gives
     * {action=send}. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key
     * throws ClassCastException.
     */
    private void reportFields(int cmd_id, Object... datas) {
        Map<String, Object> data = new HashMap<String, Object>();
        for (int i = 0; i < datas.length; i += 2) {
            data.put((String) datas[i], datas[i + 1]);
        }
        reportData(cmd_id, data);
    }

    private void reportData(int cmd_id, Map<String, Object> data) {
        Map<String, Object> payload = buildPayload(cmd_id, data);
        sendReport(payload);
    }


    private void buildCommonData() {
        commonData = new HashMap<String, Object>();
        String v = DeviceInfo2.getSdkVersion();
        commonData.put("v", v);
        String b = DeviceInfo2.getVersionName();
        commonData.put("b", b);
        int softid = DeviceInfo2.getSoftId();
        String supplyid = String.valueOf(DeviceInfo2.getSupplyId());

        commonData.put("softid", softid);
        commonData.put("serviceid", 10400);
        // String.valueOf of an int is never empty, so supplyid is always put; without meta-data it
        // is "0".
        if (!supplyid.isEmpty()) {
            commonData.put("supplyid", supplyid);
        }
    }

    private void buildDeviceData() {
        deviceData = new HashMap<String, Object>();
        deviceData.put("cuid", cuid);
        deviceData.put("macid", macid);
        String android_id = Settings.System.getString(
                mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceData.put("adid", android_id);
        deviceData.put("o", "Android");
        String sv = Build.VERSION.RELEASE;
        deviceData.put("sv", sv);
        deviceData.put("m", Build.BRAND + " " + Build.MODEL);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        deviceData.put("w", size.x);
        deviceData.put("h", size.y);
        deviceData.put("xuid", xuid);
    }

    /**
     * Works on fresh maps, so the shared deviceData and commonData are never changed; sendReport
     * may later add "repeat" to this data map. Later puts win: report fields override device
     * fields of the same name. Then "l" (the active network type, absent when offline) and "100"
     * (current time in ms) override both.
     */
    private Map<String, Object> buildPayload(int cmd_id,
                                             Map<String, Object> data) {
        Map<String, Object> mutableData = new HashMap<String, Object>();
        mutableData.putAll(deviceData);
        mutableData.putAll(data);
        LogUtil2.info(TAG, "CommonDataReport mutableData = " + mutableData.toString());

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            mutableData.put("l", activeNetwork.getType());
        }
        mutableData.put("100", System.currentTimeMillis());

        Map<String, Object> payload = new HashMap<String, Object>();
        payload.putAll(commonData);
        payload.put("cmdid", cmd_id);
        payload.put("data", mutableData);

        return payload;
    }

    /**
     * Runs the post on the shared five-thread executor, not on the caller's thread. Only an
     * IOException counts as an exception, and responseCode stays 0 when one occurs.
     */
    private void sendReport(final Map<String, Object> payload) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                int responseCode = 0;
                boolean exception = false;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(mReportUrl);
                    connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.connect();
                    DataOutputStream dos = new DataOutputStream(
                            connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject(payload);
                    String post = jsonObject.toString();
                    LogUtil2.info(TAG, post);
                    dos.writeBytes(post);
                    dos.flush();
                    dos.close();
                    responseCode = connection.getResponseCode();
                } catch (IOException e) {
                    exception = true;
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                LogUtil2.info(TAG, "responseCode = " + responseCode);
                // Any status other than 200 is also treated as a failure.
                if (exception || responseCode != 200) {
                    if (payload.get("data") != null) {
                        HashMap map = (HashMap) payload.get("data");
                        if (map != null) {
                            // The same map object is queued, so the retry posts it with repeat 1.
                            map.put("repeat", 1);
                        }
                    }
                    // The lock keeps the queue add and the one-time thread start together, so two
                    // failing posts cannot both start a retry thread.
                    synchronized (Reporter.this) {
                        pendingReports.add(payload);
                        if (retryRunning == false) {
                            retryThread = new Thread(new RetryTask());
                            retryThread.start();
                            retryRunning = true;
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(executor, new Void[0]);
    }

    /**
     * Reposts queued reports one at a time, oldest first, in an endless loop.
     */
    private class RetryTask implements Runnable {
        void pauseBeforeRetry() {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (true) {
                Map<String, Object> report = null;
                synchronized (Reporter.this) {
                    // The head is only read, not removed, so it stays queued during the post and
                    // after a failure.
                    if (!pendingReports.isEmpty()) {
                        report = pendingReports.get(0);
                    }
                }
                if (report == null) {
                    // An empty queue is polled again every 5 seconds.
                    pauseBeforeRetry();
                    continue;
                }

                int responseCode = 0;
                boolean exception = false;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(mReportUrl);
                    connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.connect();
                    DataOutputStream dos = new DataOutputStream(
                            connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject(report);
                    String post = jsonObject.toString();
                    dos.writeBytes(post);
                    LogUtil2.info(TAG, post);
                    dos.flush();
                    dos.close();
                    responseCode = connection.getResponseCode();
                } catch (IOException e) {
                    exception = true;
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                if (exception || responseCode != 200) {
                    // A head that keeps failing is retried every 5 seconds and holds back every
                    // report behind it.
                    pauseBeforeRetry();
                    continue;
                } else {
                    synchronized (Reporter.this) {
                        // Removed only after a 200 reply.
                        pendingReports.remove(report);
                    }
                }
            }
        }
    }

}
