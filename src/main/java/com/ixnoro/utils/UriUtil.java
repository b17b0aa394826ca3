/*
 * Wraps FileProvider.getUriForFile with the package name plus ".fileprovider" as authority,
 * returning null for a null argument or a rejected file.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件转 content Uri（应用的 FileProvider：包名 + ".fileprovider"）
 */
public class UriUtil {

    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
