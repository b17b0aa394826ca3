/*
 * Keeps one camera open across calls and feeds its preview into an off-screen texture, so pictures
 * can be taken without any visible view. startPreview and tackPicture both call open lazily, and
 * open reuses a camera that is already open. release closes the camera, so the next call reopens
 * it. Captured JPEG bytes are written to a new file in the cache directory and reported through
 * OnCaptureCallback.
 */
package com.ixnoro.utils.camrea;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.ixnoro.RunApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机：打开前置摄像头（没有前置时用第一个）预览并拍照，照片存入应用缓存目录
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    private static volatile CameraHelper sInstance;

    private Camera mCamera;
    private SurfaceTexture mTexture;

    public static CameraHelper getInstance() {
        if (sInstance == null) {
            synchronized (CameraHelper.class) {
                if (sInstance == null) {
                    sInstance = new CameraHelper();
                }
            }
        }
        return sInstance;
    }

    private CameraHelper() {
    }

    private boolean open() {
        if (mCamera != null) {
            return true;
        }
        // Falls back to camera 0 when no front camera is found. If the device has no cameras at
        // all, Camera.open throws and open returns false.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(id);
            // An off-screen SurfaceTexture serves as the preview target, because the camera needs
            // a preview surface before it can take pictures.
            mTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mTexture);
        } catch (RuntimeException | IOException e) {
            // Releases whatever was opened before the failure, so mCamera ends up null and a later
            // call tries again from the start.
            release();
            return false;
        }
        return mCamera != null;
    }

    public void startPreview() {
        if (open()) {
            mCamera.startPreview();
        }
    }

    public void tackPicture(final OnCaptureCallback callback) {
        if (!open()) {
            callback.onCapture(false, null);
            return;
        }
        // Preview stops after each takePicture, so it is restarted here before every capture.
        mCamera.startPreview();
        mCamera.takePicture(null, null, (data, camera) -> {
            if (data == null) {
                callback.onCapture(false, null);
                return;
            }
            // The timestamped name gives each capture its own file in the cache directory.
            File file = new File(RunApplication.getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                // A failed write reports failure with no path.
                callback.onCapture(false, null);
                return;
            }
            callback.onCapture(true, file.getAbsolutePath());
        });
    }

    public void release() {
        if (mCamera != null) {
            // Preview is stopped before the camera is released. Both fields are set to null so
            // that open() starts from scratch next time.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
    }
}
