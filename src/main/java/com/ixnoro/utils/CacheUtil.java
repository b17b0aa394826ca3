/*
 * Measures and clears the app's cache directories: the internal one always, the external one only
 * while external storage is mounted. getFolderSize sums bytes recursively and getFormatSize
 * renders the total; clearing goes through FileUtils.deleteFile, which removes the directories
 * themselves as well as their contents.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存（内部和外部 cache 目录）的大小与清理
 */
public class CacheUtil {

    /**
     * 缓存总大小，如 “1.25MB”
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        FileUtils.deleteFile(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FileUtils.deleteFile(context.getExternalCacheDir());
        }
    }

    /**
     * Recursive byte total; a null or missing path counts 0, and a directory whose listFiles
     * returns null adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Example: 1536 bytes gives kb 1.5 and mb under 1, so the result is "1.50KB"; anything under
     * 1024 bytes shows "0KB".
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) return "0KB";
        double mb = kb / 1024;
        if (mb < 1) return scale(kb) + "KB";
        double gb = mb / 1024;
        if (gb < 1) return scale(mb) + "MB";
        return scale(gb) + "GB";
    }

    private static String scale(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
