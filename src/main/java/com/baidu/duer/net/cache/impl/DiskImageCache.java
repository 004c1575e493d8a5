/*
 * Stores bitmaps as files in one directory, naming each file by the hash code of its URL. The
 * directory comes from the preference in CacheDirPrefs when one is stored, and is created if
 * missing; otherwise the app's cache directory is used. get decodes the file back into a bitmap,
 * put compresses the bitmap into it, and clear deletes the directory's entries.
 */
package com.baidu.duer.net.cache.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.duer.net.NetManager;
import com.baidu.duer.net.cache2.CacheDirPrefs;
import com.baidu.duer.net.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 磁盘缓存
 */
public class DiskImageCache implements ImageCache {

    /**
     * Ends with a separator once the constructor finishes, because file paths are built by
     * appending the hash straight onto it.
     */
    private String cacheDir = null;

    public DiskImageCache() {
        cacheDir = CacheDirPrefs.getCacheDir();
        if (cacheDir == null) {
            cacheDir = defaultCacheDir();
        } else {
            if (!cacheDir.endsWith(File.separator)) {
                cacheDir += File.separator;
            }
            try {
                File file = new File(cacheDir);
                if (file.exists()) {

                } else {
                    file.mkdirs();
                }
            } catch (Exception e) {
            }
        }
    }

    private String defaultCacheDir() {
        File cache = NetManager.getInstance().getContext().getCacheDir();
        String dir = cache.getPath();
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        return dir;
    }


    @Override
    public Bitmap get(String url) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            // The file name is the URL's String hash code in decimal, which can be negative, such
            // as "-1234". A missing file is treated as a miss and leaves bitmap null.
            fis = new FileInputStream(cacheDir + url.hashCode());
            bis = new BufferedInputStream(fis);
            // decodeStream returns null for bytes it cannot decode, so an unreadable file also
            // reads as a miss.
            bitmap = BitmapFactory.decodeStream(bis);
        } catch (FileNotFoundException e) {

        } finally {
            if (fis != null) {
                IoUtils.closeQuietly(fis);
            }
            if (bis != null) {
                IoUtils.closeQuietly(bis);
            }
        }
        return bitmap;
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        FileOutputStream fos = null;
        // JPEG is the default, so any URL not ending in ".png" is stored as JPEG at quality 100;
        // for example, ".webp", or ".png" followed by a query string.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
            } else if (url.endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            fos = new FileOutputStream(cacheDir + url.hashCode());
            bitmap.compress(format, 100, fos);
        } catch (FileNotFoundException e) {

        } finally {
            if (fos != null) {
                IoUtils.closeQuietly(fos);
            }
        }
    }

    @Override
    public void clear() {
        File dir = new File(cacheDir);
        if (dir.exists()) {
            // listFiles returns null when the path is not a readable directory, hence the check;
            // File.delete fails on non-empty subdirectories, so those remain.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
