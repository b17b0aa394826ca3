/*
 * Turns a picked Uri into a local File. Plain file paths are used as they are, and content is
 * copied into the app cache so later code can work with a real file.
 */
package com.ixnoro.module.im.uikit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.ixnoro.utils.FilePathUtil;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * A file:// Uri gives its file; a content:// Uri is copied into the app cache under its display
     * name. Returns null when the content cannot be read.
     */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is taken as a plain path too.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
            // no name: fall back below
        }
        if (name == null || name.isEmpty()) {
            name = System.currentTimeMillis() + "";
        }
        // getName keeps only the last path segment, so a display name like "x/y.jpg" still lands
        // directly in the cache directory as "y.jpg".
        File file = new File(context.getCacheDir(), new File(name).getName());
        return FilePathUtil.copyUri(context, uri, file) ? file : null;
    }
}
