/*
 * Launches the camera or a content picker with startActivityForResult, then turns the picker's
 * returned Intent into a filesystem path by querying the MediaStore data column. Results come back
 * through the caller's onActivityResult under the requestCode given, and the passed activity owns
 * the query cursor.
 */
package com.baidu.duer.libcore.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.baidu.duer.libcore.DebugConfig2;

import java.io.File;

public class ImagePickerUtils {

    /**
     * @param fileName 图片存放的位置
     */
    public static void startCameraCapture(Activity activity, String fileName, int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("orientation", 1);
        // The camera writes the full image to this file instead of returning a thumbnail in the
        // result, so the caller reads fileName once the result arrives.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        if (DebugConfig2.isDebug()) {
            ConsoleLog.info(activity.getClass(), "启动相机Uri="+cameraIntent.getExtras().toString());
        }
        activity.startActivityForResult(cameraIntent, requestCode);
    }

    /**
     * @param type mime type e.g. "image/*"
     */
    public static void pickImage(Activity activity,String type, int requestCode) {
        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.setType(type);
        activity.startActivityForResult(imageIntent, requestCode);
    }

    /**
     * 根据给定的uri获取图片文件路径
     *
     * @return 图片路径
     */
    public static String getImagePathFromIntent(Activity activity, Intent intent) {
        String imagePath = null;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4)
        Uri uriImage = intent.getData();
        //KITKAT 4.4版本API问题
        if (Build.VERSION.SDK_INT >= 19) {
            // Media-provider document ids have the form type:id, so an id of image:42 yields type
            // image and row id 42, and the query below targets the external images table filtered
            // by _ID = 42. Other URIs are queried as returned.
            if (DocumentsContract.isDocumentUri(activity, uriImage)
                    && isMediaDocument(uriImage)) {
                final String id = DocumentsContract.getDocumentId(uriImage);
                final String[] split = id.split(":");
                final String type = split[0];
                // A non-image media document, such as video:7, keeps its document URI and gets no
                // selection.
                if ("image".equals(type)) {
                    uriImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    selection = MediaStore.Images.Media._ID + "=?";
                    selectionArgs = new String[]{split[1]};
                }
            }
        }
        if (DebugConfig2.isDebug()) {
            ConsoleLog.info(activity.getClass(), "相册Uri="+uriImage);
        }

        // A result with no data URI returns null without querying.
        if (null != uriImage) {
            // 返回MediaStore的数据列表 数据列表来自File or
            // Gallery.
            Cursor cursor = activity.managedQuery(uriImage,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
            if (cursor == null) {
                return null;
            }
            // Throws IllegalArgumentException if the provider has no data column.
            int hasImgFile = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (DebugConfig2.isDebug()) {
                ConsoleLog.info(activity.getClass(), "getColumnIndexOrThrow="+hasImgFile);
            }
            // No matching row, for example for a deleted image, gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            imagePath = cursor.getString(hasImgFile);
            if (DebugConfig2.isDebug()) {
                ConsoleLog.info(activity.getClass(), "相册图片的地址="+imagePath);
            }
        }
        return imagePath;
    }

    public static boolean isMediaDocument(Uri uri) {
        // Compares the authority only; a URI with no authority gives false.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
