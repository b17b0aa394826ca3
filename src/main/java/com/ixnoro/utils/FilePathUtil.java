/*
 * Supplies the app's image-cache and file directories and turns a picked Uri into a filesystem
 * path. A lazily created singleton owns the directory getters; getFilePathByUri uses file Uris
 * directly, asks the provider for the DATA column on content Uris, and otherwise copies the
 * content into the image cache with copyUri, so callers get a path or null.
 */
package com.ixnoro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnoro.RunApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用的图片/文件目录，以及 Uri 到文件路径的转换
 */
public class FilePathUtil {

    private static volatile FilePathUtil sInstance;

    /**
     * Double-checked locking; the volatile field makes the published instance fully visible to
     * other threads.
     */
    public static FilePathUtil getInstance() {
        if (sInstance == null) {
            synchronized (FilePathUtil.class) {
                if (sInstance == null) {
                    sInstance = new FilePathUtil();
                }
            }
        }
        return sInstance;
    }

    private FilePathUtil() {
    }

    /**
     * 图片缓存目录（不存在时创建）
     */
    public String getDiskImagePicCacheDir() {
        // Lives in the internal cache, so CacheUtil counts and clears these images along with the
        // rest.
        File dir = new File(RunApplication.getContext().getCacheDir(), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 应用的文件目录下的子目录 name（name 为空时即文件目录本身）
     */
    public String getDiskFileDir(Context context, String name) {
        // App-specific external storage is preferred; getExternalFilesDir returns null when it is
        // unavailable, and internal files storage is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = name == null || name.isEmpty() ? base : new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * file Uri 直接取路径；content Uri 先查 DATA 列，查不到时把内容复制到缓存目录后返回副本路径
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Other schemes, such as http, come back as the Uri string rather than a path.
            return uri.toString();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
            // 没有 DATA 列（如 FileProvider）：复制内容
        }
        // Each copy gets a new timestamp-named file in the image cache directory.
        File copy = new File(getInstance().getDiskImagePicCacheDir(), "uri_" + System.currentTimeMillis());
        return copyUri(context, uri, copy) ? copy.getAbsolutePath() : null;
    }

    /**
     * 把 uri 的内容复制到 target；读不到内容或写失败时返回 false
     */
    public static boolean copyUri(Context context, Uri uri, File target) {
        // The target file is created or truncated before the input stream is checked for null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
