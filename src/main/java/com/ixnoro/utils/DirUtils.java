/*
 * Resolves the app's storage directories and returns them as absolute path strings, creating a
 * missing final directory on the way. Every method except getExternalRootDir goes through the
 * application context from RunApplication, using the app-specific external files area, the
 * external cache or the internal cache. getExternalRootDir returns the shared storage root.
 */
package com.ixnoro.utils;

import android.os.Environment;

import com.ixnoro.RunApplication;

import java.io.File;

public class DirUtils {


    /**
     * 获取外部目录
     * @param type
     * @param name
     * @return
     */
    public static String getExternalDir(String type, String name) {
        // name is resolved under the app's external files area for type. mkdir creates only that
        // last level and its result is ignored, so the path is returned even if creation failed.
        File file = new File(RunApplication.getContext().getExternalFilesDir(type),name);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     *
     * SD 卡所在目录
     * @return
     */
    public static String getExternalRootDir() {
        File file = Environment.getExternalStorageDirectory();
        if(!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取外部downloads视频目录
     * @return
     */
    public static String getVideoDir() {
        // Videos are kept under the app-specific Downloads subdirectory, not the shared one.
        return getAppExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 获取外部apk目录
     * @return
     */
    public static String getApkDir() {
        return getAppExternalFilesDir("apk");
    }

    /**
     * 获取外部Pictures图片目录
     * @return
     */
    public static String getPictureDir() {
        return getAppExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * 获取外部压缩视频目录
     * @return
     */
    public static String getComressVideoDir() {
        return getAppExternalFilesDir("CompressedVideo");
    }

    /**
     * 获取外部缓存目录
     * SD卡/Android/data/包名/cache/
     * @return
     */
    public static String getAppExternalCachesDir() {
        return  RunApplication.getContext().getExternalCacheDir().getAbsolutePath();
    }

    /**
     * 获取外部文件目录
     * @return
     */
    public static String getAppExternalFilesDir(String type) {
        File file = RunApplication.getContext().getExternalFilesDir(type);
        if(!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }


    /**
     * 内部缓存目录
     * 手机目录/包名/cache/子目录
     * @return
     */
    public static String getInternalCachesDir(String name) {
        // Creation succeeds only when name adds a single level, since mkdir does not create
        // missing parent directories.
        String realFileName = RunApplication.getContext().getCacheDir()+ File.separator+name;
        File file = new File(realFileName);
        if(!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }



}
