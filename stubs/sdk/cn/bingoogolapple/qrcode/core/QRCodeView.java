// Stand-in for BGAQRCode-Android (not served): the scan view; there is no camera here, so starting the
// camera reports onScanQRCodeOpenCameraError, unless a run gives a picture that the camera sees
// (-Dcamera.picture=FILE): then spotting decodes it and reports its code; a picture file can still be
// decoded (decodeQRCode).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * This stub never calls it, having no preview frames; the library reports light changes it
         * measures from camera frames.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** The picture the camera sees, if the run gives one. */
    private static String cameraPicture() {
        String p = System.getProperty("camera.picture");
        return p == null || p.trim().isEmpty() ? null : p.trim();
    }

    public void startCamera() {
        if (cameraPicture() != null) return;
        mHandler.post(() -> {
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
        });
    }

    public void stopCamera() {
        mSpotting = false;
    }

    public void startSpotAndShowRect() {
        mSpotting = true;
        final String picture = cameraPicture();
        if (picture == null) return;
        new Thread(() -> {
            final String result = processPicture(picture);
            mHandler.post(() -> {
                // like a camera frame: a code that is read ends the spotting, nothing read keeps it going
                if (result == null || !mSpotting || mDelegate == null) return;
                mSpotting = false;
                mDelegate.onScanQRCodeSuccess(result);
            });
        }).start();
    }

    public void stopSpotAndHiddenRect() {
        mSpotting = false;
    }

    /**
     * Empty in this stub, so no scan box appears; in the library this makes the scan box view
     * visible.
     */
    public void showScanRect() {
    }

    public boolean isSpotting() {
        return mSpotting;
    }

    /** Decodes a QR code from a picture file; the text (null if none) goes to onScanQRCodeSuccess. */
    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            final String result = processPicture(picturePath);
            mHandler.post(() -> {
                if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
            });
        }).start();
    }

    protected abstract String processPicture(String picturePath);

    public void onDestroy() {
        stopCamera();
        mHandler.removeCallbacksAndMessages(null);
        mDelegate = null;
    }
}
