/*
 * Decides whether a downloaded APK can be reused, and writes a new download to disk. Both checks
 * read the file at DownloadStorage's path and name and compare its version with the latest one.
 * When the file is older, they delete it, so a false result means the caller has to download
 * again. saveStream fills a temp file, reports progress through a Handler, and renames the file
 * into place only when the stream ends. The static cancelled flag lets another thread stop the
 * download.
 */
package com.baidu.cn.vm.b;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.cn.vm.service.DownloadStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkUpdater {

    /**
     * Volatile because the download loop reads it on a worker thread while another thread sets it.
     */
    public static volatile boolean cancelled = false; // 取消下载标志

    public boolean isLocalApkValidByCode(Context context, int latestVersionCode) {
        // 检查本地apk
        File file = new File(DownloadStorage.apkPath, DownloadStorage.apkName);
        if (!file.exists())
            return false;

        // An unreadable archive yields NO_VERSION (-1), so any latestVersionCode of 0 or more
        // treats it as outdated and deletes it.
        int latestLocalVersionCode = AppInfoUtils.getApkVersionCode(context,
                file.getAbsolutePath());
        // Example: latest 5 and local 4 deletes the file and returns false; local 5 or 6 keeps it.
        if (latestVersionCode > latestLocalVersionCode) {
            // 本地的版本低于最新的版本，则需要删除本地的apk，然后执行下载
            deleteLocalApk();
            return false;
        }

        // 本地的版本高于或等于最新版本
        return true;
    }

    public boolean isLocalApkValidByName(Context context, String latestVersionName) {
        File file = new File(DownloadStorage.apkPath, DownloadStorage.apkName);
        if (!file.exists())
            return false;
        String latestLocalVersionName = AppInfoUtils.getApkVersionName(context,
                file.getAbsolutePath());
        Log.i("VersionUpdateLib-test", "checkLocalApk() func invoked");
        // A null version name on either side compares as 0, so the file is kept. An unreadable
        // archive gives DEFAULT_TEXT, which splits into one empty segment, is shorter than any
        // non-empty segment, and so gets deleted.
        int compare = compareVersion(latestLocalVersionName, latestVersionName);
        if (compare < 0) {
            // 本地的版本低于最新的版本，则需要删除本地的apk，然后执行下载
            deleteLocalApk();
            return false;
        }
        // 本地的版本高于或等于最新版本
        return true;
    }

    /**
     * Compares dot-separated versions segment by segment. The longer segment wins first, then
     * string order decides, which matches numeric order for digit-only segments without leading
     * zeros. Example: "1.10" against "1.9" has a length difference of 1, so the result is
     * positive. If every shared segment is equal, the version with more segments is greater: "1.2"
     * against "1.2.1" gives 2 - 3 = -1.
     */
    public static int compareVersion(String v1, String v2) {
        Log.i("VersionUpdateLib-test", "compareVersion() func invoked");
        if (v1 == null || v2 == null)
            return 0;

        int idx = 0;
        int diff = 0;
        String[] oldVs = v1.split("\\.");
        String[] newVs = v2.split("\\.");
        int minLength = Math.min(oldVs.length, newVs.length);// 取最小长度值
        while (idx < minLength) {
            diff = oldVs[idx].length() - newVs[idx].length();
            if (diff != 0)
                break;

            diff = oldVs[idx].compareTo(newVs[idx]);
            if (diff != 0)
                break;

            ++idx;
        }

        // 如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        diff = (diff != 0) ? diff : (oldVs.length - newVs.length);
        return diff;
    }


    /**
     * Each read posts message 0 with the running byte total in obj. When the end of the stream is
     * reached, the method renames the temp file to the name with .apk and posts message 1. If
     * cancelled is set, the loop exits without renaming, so only a finished download ever carries
     * the .apk name. Returns false when cancelled.
     */
    public static boolean saveStream(InputStream is, Handler handler) throws IOException {
        File dir = new File(DownloadStorage.apkPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The download goes to a .temp name first, so the completeness checks never see a partial
        // file under the APK name.
        String tempname = DownloadStorage.apkName.replace(".apk", ".temp");
        File tempFile = new File(dir, tempname);
        FileOutputStream fos = new FileOutputStream(tempFile);
        try {

        byte[] buf = new byte[1024];
        int total = 0;
        int ch;
        do {
            ch = is.read(buf);
            total += ch;
            Message msg = handler.obtainMessage(0);
            msg.obj = total;
            handler.sendMessage(msg);
            if (ch <= 0) {
                tempFile.renameTo(new File(dir, tempname.replace(".temp", ".apk")));
                handler.sendEmptyMessage(1);
                break;
            }

            fos.write(buf, 0, ch);
        } while (cancelled == false);
        } finally {
            // The nested finally closes the input stream even if closing the file stream throws.
            try {
                fos.close();
            } finally {
                is.close();
            }
        }

        return !cancelled;
    }

    /**
     * Any exception from the check or the delete is swallowed, so a failed delete leaves the file
     * in place without telling the caller.
     */
    public void deleteLocalApk() {
        try {
            File file = new File(DownloadStorage.apkPath, DownloadStorage.apkName);
            if (file.exists())
                file.delete();
        } catch (Exception e) {
        }
    }
}
