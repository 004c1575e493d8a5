/*
 * Caches contact data by Java serialization in two places. One is a file under app storage,
 * written by saveObject and read by loadObject. The other is a preference string under CACHE_KEY,
 * written by saveObjectToPrefs and read by loadObjectFromPrefs. Both load methods return a plain
 * new Object() when nothing usable is found, so callers have to check the result's type before
 * casting. The file path is recomputed by getStoragePath on each call, and a failure while writing
 * or reading the file deletes it through clearCache.
 */
package com.baidu.duer.smartmate.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.codec.TextCodec;
import com.baidu.duer.smartmate.user.bean.ContactInfo;
import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人本地化缓存
 * 
 */
public class ContactCache {
    /**
     * Appended to the directory from getStoragePath, so it carries its own leading slash.
     */
    private static String FILE_NAME = "/contactsxiaodu.dat";
    private static String CACHE_KEY = "contact_cache";
    /** The file holds the added contacts alone, a HashMap of number to ContactInfo. */
    private static final List<String> FILE_CLASSES = Arrays.asList(HashMap.class.getName(),
            ContactInfo.class.getName(), IndexItem.class.getName());

    public static void clearCache(String filePath) {
        ConsoleLog.info(ContactCache.class, "删除本地缓存的联系人数据");
        File file = new File(filePath);
        // A missing path or a directory is left alone; only an existing regular file is deleted.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    public static String getStoragePath(Context context) {
        String cacheDir = "";
        // Internal files storage is used only when external storage is both unmounted and
        // removable; unmounted built-in storage still picks the external documents directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            cacheDir = context.getFilesDir().getPath().toString();
        } else {
            cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath().toString();
        }
        return cacheDir + FILE_NAME;
    }

    /**
     * 将对象写入到本地文件
     */
    public static void saveObject(Object file, Context context) {
        try {
            // Null input writes nothing and leaves any earlier file in place.
            if (file == null || context == null) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(new File(getStoragePath(context)));
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(file);
            oos.close();
            fos.close();
        } catch (Exception ex) {
            // A failed write may leave a partial file, so it is deleted rather than kept for
            // loadObject.
            clearCache(getStoragePath(context));
            ex.printStackTrace();
        }
    }

    /**
     * 将对象从本地文件读取出来
     */
    public static Object loadObject(Context context) {
        if (context == null) {
            // The empty Object stands for no cache, the same result as a missing or rejected file.
            return new Object();
        }
        try {
            FileInputStream fis = new FileInputStream(new File(getStoragePath(context)));
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class descriptor in the stream must be one of FILE_CLASSES. Anything
                    // else aborts the read with InvalidClassException, which the catch below turns
                    // into a deleted file and an empty Object.
                    if (!FILE_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a contacts cache class");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object object = ois.readObject();
            fis.close();
            ois.close();
            return object;
        } catch (Exception ex) {
            clearCache(getStoragePath(context));
            ex.printStackTrace();
        }
        return new Object();
    }

    /**
     * 将对象序列化后保存到偏好设置
     */
    public static void saveObjectToPrefs(Object file, Context context) {
        if (context == null) {
            return;
        }
        if (file == null) {
            // An empty string makes loadObjectFromPrefs treat the entry as absent and return an
            // empty Object.
            PreferenceHelper.putString(context, CACHE_KEY, "");
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(file);
            // The serialized bytes go through TextCodec so they can be kept as a preference
            // string; loadObjectFromPrefs reverses this with TextCodec.decode.
            String obString = TextCodec.encode(bos.toByteArray());
            PreferenceHelper.putString(context, CACHE_KEY, obString);
            oos.close();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从偏好设置中读取并反序列化对象
     */
    public static Object loadObjectFromPrefs(Context context) {
        try {
            String obString = PreferenceHelper.getString(context, CACHE_KEY, "");
            if (!TextUtils.isEmpty(obString)) {
                byte[] data = TextCodec.decode(obString);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bis);
                Object object = ois.readObject();
                ois.close();
                bis.close();
                return object;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new Object();
    }
}
