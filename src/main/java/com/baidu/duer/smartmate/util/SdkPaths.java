/*
 * getPhotoDir joins the external storage root with PHOTO_DIR, so root "/sdcard" gives
 * "/sdcard/baidu/mateapp/sdk/photoes/". It creates any missing directories before returning the
 * path.
 */
package com.baidu.duer.smartmate.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件系统存储路径配置类
 * 
 */
public class SdkPaths {
    // 根目录名称
    public static final String SDK_DIR = "/baidu/mateapp/sdk";
    // 图片目录
    public static final String PHOTO_DIR = "/baidu/mateapp/sdk/photoes/";

    /**
     * 获取照片存储目录，不存在时创建
     * 
     * @return 照片目录路径
     */
    public static String getPhotoDir() {
        String photoDir = Environment.getExternalStorageDirectory() + PHOTO_DIR;
        File dir = new File(photoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return photoDir;
    }
}
