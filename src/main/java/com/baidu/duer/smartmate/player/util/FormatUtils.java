/*
 * Static helpers that format a millisecond duration as mm:ss, a byte count as B, K, M or G with
 * two decimals, and split a filename around its last dot.
 */
package com.baidu.duer.smartmate.player.util;

import java.text.DecimalFormat;

/**
 * 格式化工具
 *
 */
public class FormatUtils {

    /**
     * 格式化毫秒值
     *
     * @param time
     * @return String
     */
    public static String formatDuration(long time) {
        long second = time / 1000;
        int min = (int) (second / 60);
        int sec = (int) (second % 60);
        // Whole hours are dropped because minutes wrap at 60: 3,725,000 ms gives 3725 s, then 62
        // min and 5 s, printed as 02:05.
        String formatSize = String.format("%02d:%02d", min % 60, sec);
        return formatSize;

    }

    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return
     */
    public static String formatSize(long fileSize) {
        String fileSizeText;
        // The #.00 pattern always prints two decimals but no leading zero below 1, so 0 gives .00B
        // and 1536 gives 1.50K.
        DecimalFormat df = new DecimalFormat("#.00");

        if (fileSize < 1024) {
            fileSizeText = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeText = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeText = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeText = df.format((double) fileSize / 1073741824) + "G";
        }

        return fileSizeText;
    }

    /**
     * 去除文件扩展名
     *
     * @param filename
     * @return
     */
    public static String stripExtension(String filename) {
        // Only the last dot counts: a.tar.gz gives a.tar, and a name with no dot comes back whole.
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            index = filename.length();
        }
        return filename.substring(0, index);
    }

    /**
     * 获取文件扩展名
     *
     * @param filename
     * @return
     */
    public static String getExtension(String filename) {
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            return "";
        } else {
            // The extension is lower-cased, so photo.JPG gives jpg, while a name ending in a dot
            // yields an empty string.
            return filename.substring(index + 1).toLowerCase();
        }
    }
}
