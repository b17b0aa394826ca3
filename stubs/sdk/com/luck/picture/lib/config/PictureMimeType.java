// Stand-in for PictureSelector 2.x (not served): which media a gallery offers, and a file's kind by its name.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static int ofAll() { return TYPE_ALL; }
    public static int ofImage() { return TYPE_IMAGE; }
    public static int ofVideo() { return TYPE_VIDEO; }
    public static int ofAudio() { return TYPE_AUDIO; }

    /** The mime type from the file name's extension, e.g. "image/jpeg"; null if unknown. */
    public static String getMimeType(String path) {
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "heic": return "image/heic";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gp";
            case "avi": return "video/avi";
            case "mov": return "video/quicktime";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/wav";
            default: return null;
        }
    }

    /** Whether a file of this mime type is offered by a gallery opened with chooseMode. */
    public static boolean matches(int chooseMode, String mimeType) {
        if (chooseMode == TYPE_ALL) return true;
        if (mimeType == null) return false;
        switch (chooseMode) {
            case TYPE_IMAGE: return mimeType.startsWith("image/");
            case TYPE_VIDEO: return mimeType.startsWith("video/");
            case TYPE_AUDIO: return mimeType.startsWith("audio/");
            default: return false;
        }
    }
}
