/*
 * Null-safe file checks and a recursive delete: existence and length treat an empty path or null
 * File as absent, and deleteFile removes directory trees depth first.
 */
package com.ixnoro.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件是否存在、大小、删除
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && isFileExists(new File(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 文件字节数，不存在时为 -1
     */
    public static long getFileLength(String path) {
        return TextUtils.isEmpty(path) ? -1 : getFileLength(new File(path));
    }

    public static long getFileLength(File file) {
        // Directories also give -1, since only regular files report a length here.
        return file != null && file.isFile() ? file.length() : -1;
    }

    /**
     * 删除文件，或连同内容删除目录
     */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Nothing to delete counts as success, while the String overload returns false for an
        // empty path.
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Stops at the first child that can't be deleted, leaving the rest; contents
                    // must go first because delete fails on a non-empty directory.
                    if (!deleteFile(child)) return false;
                }
            }
        }
        return file.delete();
    }
}
