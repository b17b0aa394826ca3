/*
 * Writes a bitmap as a quality-100 JPEG and reports where it ended up. On Android 10 and later it
 * first tries a MediaStore entry under Pictures/dirName. Any failure there, or an older Android
 * version, falls through to writing a file in the app's own external Pictures directory.
 * SaveResult carries the outcome: a content URI string for the MediaStore case, or an absolute
 * file path for the fallback.
 */
package com.ixnoro.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 保存图片到相册（Pictures/目录名），相册不可用时存到应用自己的图片目录
 */
public class ImageSaveUtil {

    public static class SaveResult {
        public final boolean success;
        public final String path;

        SaveResult(boolean success, String path) {
            this.success = success;
            this.path = path;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static SaveResult saveImage(Context context, Bitmap bitmap, String dirName) {
        // A recycled bitmap cannot be compressed, so it fails at once, the same as a missing
        // context or bitmap.
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return new SaveResult(false, null);
        }
        // The name is built from the clock in milliseconds, so two saves within the same
        // millisecond get the same name.
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH makes MediaStore place the entry under Pictures/dirName without any
            // direct file access by this code.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + dirName);
            try {
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            return new SaveResult(true, uri.toString());
                        }
                    }
                    // Reached when the stream did not open or compress returned false. The
                    // half-made MediaStore row is deleted before the code falls back to the
                    // private directory.
                    resolver.delete(uri, null, null);
                }
            } catch (Exception e) {
                LogUtils.e("ImageSaveUtil MediaStore: " + e.getMessage());
            }
        }
        // getExternalFilesDir points into the app's private area, so this path works even when the
        // shared album could not be written.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return new SaveResult(false, null);
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The path is null whenever compress failed, so callers can rely on the success flag
            // alone.
            return new SaveResult(ok, ok ? file.getAbsolutePath() : null);
        } catch (Exception e) {
            LogUtils.e("ImageSaveUtil file: " + e.getMessage());
            return new SaveResult(false, null);
        }
    }
}
