/*
 * Classifies a path by the text after its last dot. When the platform MIME map knows the
 * extension, it decides; only unknown extensions fall back to the fixed lists.
 */
package com.ixnoro.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells picture files from video files by their file extension (through the platform's MIME map,
 * with the common extensions as a fallback).
 */
public class MediaFile {

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "3gpp", "mkv", "webm", "mov", "avi", "m4v", "ts"};

    public static boolean isImageFileType(String path) {
        return hasType(path, "image/", IMAGE_EXTENSIONS);
    }

    public static boolean isVideoFileType(String path) {
        return hasType(path, "video/", VIDEO_EXTENSIONS);
    }

    private static boolean hasType(String path, String mimePrefix, String[] extensions) {
        String extension = extensionOf(path);
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime != null) {
            // A known MIME type settles the answer even against the lists: an extension the map
            // types otherwise is rejected despite being listed.
            return mime.startsWith(mimePrefix);
        }
        for (String e : extensions) {
            if (e.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot before the last slash belongs to a directory, so "a.b/file" has no extension.
        // "photo.JPG" yields "jpg".
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
