package com.baidu.duer.libcore.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app may keep files: the external cache when external storage is mounted.
 */
public class FileStorage {
    private final Context context;

    public FileStorage(Context context) {
        this.context = context;
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external cache folder, or null when there is none.
     */
    public String getExternalCacheDirPath(Context context) {
        File dir = (context != null ? context : this.context).getExternalCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }
}
