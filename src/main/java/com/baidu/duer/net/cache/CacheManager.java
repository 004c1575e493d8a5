/*
 * Process-wide front end to a DiskCache that keeps Serializable values in a directory chosen at
 * first use: the directory saved in NetCacheDirPrefs, else the app's external cache directory,
 * else its internal one. Saves run on the caller's thread or on a fixed pool of four threads.
 * loadAsync reads on that pool and hands the result to a Callback2 through a Runnable posted via
 * b_2.a().b(). Each pending load is tracked as a RequestTask in a copy-on-write list, so a later
 * load or cancel with a matching key or callback-key hash can cancel it first.
 */
package com.baidu.duer.net.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.baidu.duer.net.NetManager;
import com.baidu.duer.net.config.NetCacheDirPrefs;
import com.baidu.duer.net.util.FileUtils;
import com.baidu.duer.net.util.StackTraceUtils;
import com.zhy.http.okhttp.b_2;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Cache的实现类，请忽略。
 */
public class CacheManager {

    /**
     * Created once in the constructor; setCacheDir re-points it at a new directory by calling
     * initFileCache again, which replaces its file index.
     */
    private DiskCache diskCache = null;
    private String cacheDir = null;
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile CacheManager instance = null;

    private Context context = null;

    /**
     * Shared by asynchronous saves and by loadAsync, so at most four disk operations from this
     * class run at once.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Copy-on-write so cancelMatching can remove entries while iterating, and worker threads can
     * remove their own task at the same time.
     */
    private CopyOnWriteArrayList<RequestTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * Written into a task's Message.arg1 when that task is cancelled.
     */
    private static final int MSG_CANCELED = -100;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the first getInstance call and reads the context from NetManager at that moment.
     */
    private CacheManager() {
        context = NetManager.getInstance().getContext();
        diskCache = new DiskCache();
        // 首先使用上层设置的缓存目录，如果用户没有设置，使用默认的cacheDir
        cacheDir = NetCacheDirPrefs.getCacheDir();
        if (cacheDir == null) {
            // 默认设置到/sdCardRoot/Android/data/<package>/cache
            cacheDir = defaultCacheDir();
        }
        // 用选定的目录初始化磁盘缓存
        diskCache.initFileCache(new File(cacheDir));
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private String defaultCacheDir() {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is the fallback.
        File dir = NetManager.getInstance().getContext().getExternalCacheDir();
        if (dir == null) {
            dir = NetManager.getInstance().getContext().getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * 设置缓存文件的路径
     *
     * @param cacheDir 文件夹名字，首尾的 File.separator 会被去掉，放在本地SD卡目录下相应位置，即：/sdCardRoot/cacheDir
     */
    public void setCacheDir(String cacheDir) {
        // With no external storage path the stored preference is cleared, so the next construction
        // falls back to defaultCacheDir, while the current disk cache directory is left as it is.
        String path = FileUtils.getExternalStoragePath();
        if (path == null) {
            NetCacheDirPrefs.setCacheDir(null);
            return;
        }
        // Only one leading and one trailing separator are stripped, e.g. "/netcache/" becomes
        // "netcache", which is then appended directly to the storage path.
        if (cacheDir.startsWith(File.separator)) {
            cacheDir = cacheDir.substring(1, cacheDir.length());
        }
        if (cacheDir.endsWith(File.separator)) {
            cacheDir = cacheDir.substring(0, cacheDir.length() - 1);
        }
        String newPath =
                path + cacheDir;
        // If the directory neither exists nor can be created, the preference is reset but
        // diskCache keeps using its previous directory.
        if (FileUtils.isFileExists(newPath)) {
            NetCacheDirPrefs.setCacheDir(newPath);
            diskCache.initFileCache(new File(newPath));
        } else {
            // 文件夹不存在，尝试创建
            if (FileUtils.createDir(newPath)) {
                // 创建成功
                NetCacheDirPrefs.setCacheDir(newPath);
                diskCache.initFileCache(new File(newPath));
            } else {
                // 创建失败，重置路径
                NetCacheDirPrefs.setCacheDir(null);
            }
        }

    }

    /**
     * Writes on the caller's thread; DiskCache.saveObject is synchronized, so this waits for any
     * cache read or write already in progress.
     */
    public void saveObject(String key, Serializable object) {
        diskCache.saveObject(object, key);
    }

    /**
     * The cast runs before anything is queued, so a non-Serializable object throws
     * ClassCastException here, is only logged in debug mode, and nothing is written.
     */
    public void saveObjectSafely(String key, Object object) {
        try {
            saveObjectAsync(key, (Serializable) object);
        } catch (Exception ex) {
            if (NetManager.getInstance().isDebug()) {
                Log.e("Net_CachManager", StackTraceUtils.getStackTrace(ex));
            }
        }
    }

    /**
     * Returns at once and the write happens later on the pool, so an immediate read of the same
     * key may still see the old value or nothing.
     */
    public void saveObjectAsync(final String key, final Serializable object) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                diskCache.saveObject(object, key);
            }
        });
    }

    public void saveString(String key, String object) {
        saveObjectAsync(key, object);
    }

    public void saveStringAsync(String key, String object) {
        saveObject(key, object);
    }

    /**
     * Any pending load whose key equals key or whose id equals callbackKey.hashCode() is cancelled
     * first, so only the newest such request delivers a result. The key argument serves only this
     * matching; the disk read uses callbackKey.
     */
    public void loadAsync(String key, final String callbackKey, final Callback2 callback) {
        // 取消匹配的未完成任务
        cancelMatching(key, callbackKey.hashCode());
        // 创建任务
        final RequestTask requestTask = new RequestTask(key, callbackKey.hashCode());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Null when the entry is missing, expired or unreadable, and the callback then
                // receives null.
                final Serializable object = diskCache.readObject(context, callbackKey);
                b_2.a().b().post(new Runnable() {
                    @Override
                    public void run() {
                        // 返回结果
                        if (callback != null) {
                            callback.onResult(object);
                        }
                    }
                });
                tasks.remove(requestTask);
            }
        };
        tasks.add(requestTask);
        requestTask.setFuture(executor.submit(task));
    }

    /**
     * Reads synchronously with the same expiry rules as loadAsync; a stored value that is not a
     * String throws ClassCastException.
     */
    public String getString(String key) {
        String ret = (String) diskCache.readObject(context, key);
        return ret;
    }

    public interface Callback2 {
        void onResult(Object result);
    }

    public void clearCache() {
        diskCache.clear();
    }

    /**
     * Passing 0 as the id means tasks whose id is 0 also match, besides those with an equal key.
     */
    public void cancelByKey(String key) {
        cancelMatching(key, 0);
    }

    public void cancelMatching(String key, int requestId) {
        if (this.tasks.size() > 0) {
            for (RequestTask requestTask : this.tasks) {
                // 从队列中删除所有匹配的任务
                if (requestTask.requestId == requestId || requestTask.key.equals(key)) {
                    try {
                        if (requestTask.message != null) {
                            // Set only when setMessage was called; loadAsync never attaches a
                            // Message.
                            requestTask.message.arg1 = MSG_CANCELED;
                        }
                        if (requestTask.future != null) {
                            // cancel(true) interrupts the worker if the read has started; tasks
                            // whose future is not yet set are neither cancelled nor removed.
                            requestTask.future.cancel(true);
                            this.tasks.remove(requestTask);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void shutdown() {
        try {
            // shutdownNow interrupts running reads and writes and drops queued ones; the executor
            // accepts no work afterwards.
            if (!executor.isShutdown()) {
                executor.shutdownNow();
            }
            tasks.clear();
            tasks = null;
        } catch (Exception ex) {
            // 不处理
        }
    }

    /**
     * Bookkeeping for one pending loadAsync call: requestId holds the callbackKey hash and future
     * is the pool's handle used to cancel it.
     */
    public class RequestTask {
        public int requestId = 0;
        public String key = null;
        public Future future = null;
        public Message message = null;

        public RequestTask(String key, int requestId) {
            this.requestId = requestId;
            this.key = key;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        public void setMessage(Message msg) {
            this.message = msg;
        }
    }

    /**
     * 设置有网络连接时缓存的有效时间。
     * @param shortExpiry 单位毫秒
     */
    public void setShortExpiry(int shortExpiry) {
        // Takes effect on the next read, since expiry is computed from file age each time a value
        // is read.
        diskCache.setShortExpiry(shortExpiry);
    }

    /**
     * 设置没有网络连接时缓存的有效时间。
     * @param longExpiry 单位毫秒
     */
    public void setLongExpiry(int longExpiry) {
       // Like the short expiry, applied at read time, so entries already on disk are judged by the
       // new value.
       diskCache.setLongExpiry(longExpiry);
    }
}
