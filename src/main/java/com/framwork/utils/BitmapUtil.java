/*
 * Compresses an image in two stages. The first decode reads only the bounds, to pick a
 * power-of-two sample size. The second decode loads the downsampled bitmap, which is then
 * re-encoded as JPEG at falling quality until it fits the byte limit. The buffered bytes are
 * finally written to the destination file, and its parent directories are created first if
 * missing.
 */
package com.framwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private static final String TAG = "BitmapUtil";
    /** Longest side of the compressed image, in pixels. */
    private static final int MAX_SIDE = 1280;
    /** Size the JPEG quality is lowered towards, in bytes. */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * Scales an image file down to at most {@link #MAX_SIDE} pixels a side and writes it as a JPEG of
     * about {@link #MAX_BYTES} to dstPath.
     *
     * @return true when the file was written
     */
    public static boolean compressImageFile(Context context, String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The sample doubles until the longest side fits. For example, 4000x3000 gives
        // 4000/2=2000, which is still too long, then 4000/4=1000, which fits, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            Log.e(TAG, "cannot decode " + srcPath);
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps through 90, 80 and so on, stopping at 30. If 30 is still over MAX_BYTES,
        // that larger output is written anyway.
        while (out.size() > MAX_BYTES && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bitmap is recycled only after the last encode, because from here on only the byte
        // buffer is used.
        bitmap.recycle();
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + dstPath, e);
            return false;
        }
    }
}
