/*
 * Stores each value as a file in one directory, named after the key's hashCode, either as a
 * Java-serialized object or as raw bytes, and treats a file as stale once its age passes one of
 * two limits chosen by whether a network connection is available. Reads and writes are
 * synchronized on the DiskCache instance. Each write deletes the old file, writes the new one,
 * then registers it in the FileCacheIndex, which keeps per-file timestamps and running size and
 * count totals. When a new file would push the total past 50 MiB, the index deletes files with the
 * oldest recorded timestamps first. initFileCache must run before any read or write.
 */
package com.baidu.duer.net.cache;

import android.content.Context;
import android.util.Log;

import com.baidu.duer.net.NetManager;
import com.baidu.duer.net.util.IoUtils;
import com.baidu.duer.net.util.StackTraceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * cache实现类，请忽略。
 */
public class DiskCache {

    /**
     * 5 × 60 × 1000 = 300000 ms (five minutes), used while a network connection is available.
     */
    private int shortExpiry = 5 * 60 * 1000;
    /**
     * 3600000 ms (one hour), used with no connection, so offline reads can return older data.
     */
    private int longExpiry = 60 * 60 * 1000;
    /**
     * 50 × 1024 × 1024 = 52428800 bytes.
     */
    private long maxSize = 50 * 1024 * 1024;
    /**
     * Integer.MAX_VALUE, so in practice only the size limit triggers eviction.
     */
    private int maxCount = Integer.MAX_VALUE;
    private FileCacheIndex fileCache = null;

    public void setShortExpiry(int shortExpiry) {
        this.shortExpiry = shortExpiry;
    }

    public void setLongExpiry(int longExpiry) {
        this.longExpiry = longExpiry;
    }

    /**
     * Replaces the whole index: totals start at zero and are refilled by a background scan of the
     * directory, so until that scan ends addFile sees smaller totals than the disk holds.
     */
    public void initFileCache(File cacheDir) {
        fileCache = new FileCacheIndex(cacheDir, maxSize, maxCount);
    }

    public synchronized void saveObject(Serializable object, String key) {
        File file = this.fileCache.fileForKey(key);
        // Deleting through the index first subtracts the old file's size and count, so the addFile
        // below does not count the same key twice.
        fileCache.deleteFile(file);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
        } catch (Exception e) {
            if (NetManager.getInstance().isDebug()) {
                Log.e("NET_NetDiskCache", StackTraceUtils.getStackTrace(e));
            }
        } finally {
            IoUtils.closeQuietly(oos);
            IoUtils.closeQuietly(fos);
            // In finally, so the file is registered and its timestamp set to now even when writing
            // failed.
            fileCache.addFile(file);
        }
    }

    public synchronized Serializable readObject(Context context, String key) {
        File file = this.fileCache.fileForKey(key);
        if (!isCached(key)) {
            return null;
        }
        // An expired file is deleted, so the next isCached check reports a miss.
        if (isExpired(context, key)) {
            fileCache.deleteFile(file);
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception ex) {
            if (NetManager.getInstance().isDebug()) {
                Log.e("NET_NetDiskCache", StackTraceUtils.getStackTrace(ex));
            }
            // InvalidClassException means the stored data does not match the class now loaded, so
            // the file is dropped; other failures leave it on disk.
            if (ex instanceof InvalidClassException) {
                fileCache.deleteFile(file);
            }
            return null;
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(ois);
        }
    }

    public synchronized void saveBytes(byte[] content, String key) {
        File file = this.fileCache.fileForKey(key);
        fileCache.deleteFile(file);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(content);
            os.flush();
        } catch (Exception ex) {
            if (NetManager.getInstance().isDebug()) {
                Log.e("NET_NetDiskCache", StackTraceUtils.getStackTrace(ex));
            }
        } finally {
            IoUtils.closeQuietly(os);
            fileCache.addFile(file);
        }
    }

    public synchronized byte[] readBytes(Context context, String key) {
        File file = this.fileCache.fileForKey(key);
        if (!isCached(key)) {
            return null;
        }
        if (isExpired(context, key)) {
            fileCache.deleteFile(file);
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            byte[] b = new byte[(int) raf.length()];
            raf.read(b);
            return b;
        } catch (Exception ex) {
            if (NetManager.getInstance().isDebug()) {
                Log.e("NET_NetDiskCache", StackTraceUtils.getStackTrace(ex));
            }
            file.delete();
        } finally {
            IoUtils.closeQuietly(raf);
        }
        return null;
    }

    public boolean isCached(String key) {
        File file = fileCache.fileForKey(key);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Age is measured from the file's last-modified time, which addFile sets to the save time.
     * Example: a file saved 10 minutes ago (600000 ms) is expired online, since 600000 > 300000,
     * but not offline, since 600000 ≤ 3600000. A missing file counts as not expired.
     */
    public boolean isExpired(Context context, String key) {
        File file = fileCache.fileForKey(key);
        if (!file.exists()) {
            return false;
        }
        long lastModified = file.lastModified();
        long diff = System.currentTimeMillis() - lastModified;
        if (com.baidu.duer.net.util.NetUtils.isNetworkAvailable(context)) {
            return diff > shortExpiry;
        } else {
            // 没有可用的数据连接
            return diff > longExpiry;
        }
    }

    public synchronized void clear() {
        if (fileCache != null) {
            fileCache.clearAll();
        }
    }

    /**
     * The map is synchronized and the totals are atomic because the scan thread and cache callers
     * update them concurrently.
     */
    public class FileCacheIndex {
        private final Map<File, Long> lastModifiedMap = Collections.synchronizedMap(new HashMap<File, Long>());

        private final long maxSize;
        private final int maxCount;
        protected File cacheDir;
        private final AtomicLong currentSize;
        private final AtomicInteger currentCount;

        private FileCacheIndex(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.currentSize = new AtomicLong();
            this.currentCount = new AtomicInteger();

            scanExistingFiles();
        }

        private void scanExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread so construction does not wait on listing the
                    // directory; files already present are indexed with their on-disk modification
                    // times.
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        int totalSize = 0;
                        int totalCount = 0;
                        for (File file : files) {
                            totalSize += getFileSize(file);
                            totalCount += 1;
                            lastModifiedMap.put(file, file.lastModified());
                        }
                        currentSize.set(totalSize);
                        currentCount.set(totalCount);
                    }
                }
            }).start();
        }

        /**
         * 获取文件大小；实现是获取文件真实大小
         */
        private long getFileSize(File file) {
            return file.length();
        }

        /**
         * 添加文件到索引管理；如果超出了指定容量或数量，按照文件修改日期清除老的文件
         */
        private void addFile(File file) {
            // 清除最老的文件，确保文件数量能容纳新文件
            int files = currentCount.get();
            // Each pass evicts one file and lowers both totals until one more file fits under
            // maxCount.
            while (files + 1 > maxCount) {
                long deductSize = evictOldest();
                currentSize.addAndGet(-deductSize);
                files = currentCount.addAndGet(-1);
            }
            currentCount.addAndGet(1);

            // 清除最老的文件，确保容量能容纳新文件
            long fileSize = getFileSize(file);
            long curSize = currentSize.get();
            // Evicts oldest files until the new file fits. Example: with 49 MiB recorded and a 2
            // MiB file, 51 MiB exceeds 50 MiB, so the oldest file (say 1.5 MiB) goes, leaving 47.5
            // MiB; 49.5 MiB fits, so the loop stops and the total becomes 49.5 MiB.
            while (curSize + fileSize > maxSize) {
                // With no indexed files nothing more can be freed, so a file larger than maxSize
                // is still added.
                if (lastModifiedMap.isEmpty()) {
                    break;
                }
                long deductSize = evictOldest();
                curSize = currentSize.addAndGet(-deductSize);
                currentCount.addAndGet(-1);
            }

            // 记录文件信息
            currentSize.addAndGet(fileSize);
            Long lastModifie = System.currentTimeMillis();
            // Sets the on-disk time too, so isExpired and a later rescan see the same save time as
            // the map.
            file.setLastModified(lastModifie);
            lastModifiedMap.put(file, lastModifie);
        }

        /**
         * 获取key对应的file
         */
        private File getFile(String key) {
            File file = fileForKey(key);
            return file;
        }

        /**
         * 最老的文件被清除掉的情况下，释放的数据量
         */
        private long evictOldest() {
            long deductSize = 0;
            File oldestFile = null;

            if (lastModifiedMap.isEmpty()) {
                return 0;
            }
            // 查找开销是O(n)的
            Set<Map.Entry<File, Long>> set = lastModifiedMap.entrySet();
            // Iterating a Collections.synchronizedMap view needs a lock on the map itself; the
            // scan keeps the smallest timestamp, and on ties the first entry met.
            synchronized (lastModifiedMap) {
                Map.Entry<File, Long> oldestEntry = null;
                for (Map.Entry<File, Long> entry : set) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestEntry = entry;
                    } else if (entry.getValue() < oldestEntry.getValue()) {
                        oldestFile = entry.getKey();
                        oldestEntry = entry;
                    }
                }
            }

            // 删除文件
            deductSize = getFileSize(oldestFile);
            // The size is returned whether or not the delete succeeds; the entry stays in the map
            // only if deletion failed.
            if (oldestFile.delete()) {
                lastModifiedMap.remove(oldestFile);
            }
            return deductSize;
        }

        /**
         * 删除key对应的文件
         */
        private boolean removeFile(String key) {
            File file = getFile(key);
            if (file.delete()) {
                lastModifiedMap.remove(file);
                return true;
            }
            return false;
        }

        /**
         * 删除文件
         */
        private boolean deleteFile(File file) {
            // A missing file counts as deleted. Totals drop only when the file was in the map, so
            // a file not yet indexed does not push them below the real figures.
            if (file.exists()) {
                long size = getFileSize(file);
                if (file.delete()) {
                    if (lastModifiedMap.remove(file) != null) {
                        currentSize.addAndGet(-size);
                        currentCount.addAndGet(-1);
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        private File fileForKey(String key) {
            // The name is key.hashCode() in decimal, e.g. key "a" maps to file "97"; keys with
            // equal hash codes share one file.
            File file = new File(this.cacheDir, "" + key.hashCode());
            return file;
        }

        private void clearAll() {
            // The index and totals are reset before the files are deleted, and stay at zero even
            // if some deletes fail.
            this.lastModifiedMap.clear();
            this.currentSize.set(0);
            this.currentCount.set(0);
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
