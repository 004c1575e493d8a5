/*
 * init must run first, because before it every path method concatenates a null field and yields
 * text starting with "null".
 */
package cn.com.broadlink.base;

import android.content.Context;

import java.io.File;

/** Stand-in for the BroadLink SDK's file locations, under the app's files folder unless a path is given. */
public final class SdkFiles {
    public static String rootPath;
    public static String baseDirectory;
    public static String cacheDirectory;

    private SdkFiles() {
    }

    public static void init(Context context, String path) {
        rootPath = path != null ? path : new File(context.getFilesDir(), "broadlink").getPath();
        baseDirectory = rootPath;
        cacheDirectory = rootPath + File.separator + "cache";
        AppDirs.scriptDir = rootPath + File.separator + "script";
        new File(cacheDirectory).mkdirs();
        new File(AppDirs.scriptDir).mkdirs();
    }

    public static String pathFor(String fileName) {
        return baseDirectory + File.separator + fileName;
    }

    public static String primaryPath(String fileName) {
        return pathFor(fileName);
    }

    public static String secondaryPath(String fileName) {
        return cacheDirectory + File.separator + fileName;
    }
}
