/*
 * Receives CameraHelper's capture outcome; path is null whenever success is false.
 */
package com.ixnoro.utils.camrea;

/**
 * 拍照结果：成功时 path 为照片文件路径
 */
public interface OnCaptureCallback {
    void onCapture(boolean success, String path);
}
