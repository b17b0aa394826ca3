// Stand-in for PictureSelector 2.x (not served): the pick settings; forResult answers on the main thread
// with the preselected files plus the given ones (filtered by media type, capped by the select limit),
// cropped and compressed as asked. openExternalPreview shows a simple full-screen viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector mSelector;
    private final int mChooseMode;
    private ImageEngine mEngine;
    private int mSelectionMode = PictureConfig.MULTIPLE;
    private int mMaxSelectNum = 9;
    private int mMaxVideoSelectNum = 1;
    private boolean mCompress;
    private int mMinimumCompressSizeKb = 100;
    private boolean mEnableCrop;
    private int mAspectX, mAspectY;
    private boolean mGif = true;
    private final List<LocalMedia> mSelected = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        mSelector = selector;
        mChooseMode = chooseMode;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) { mEngine = engine; return this; }
    public PictureSelectionModel selectionMode(int mode) { mSelectionMode = mode; return this; }
    public PictureSelectionModel maxSelectNum(int num) { mMaxSelectNum = num; return this; }
    public PictureSelectionModel maxVideoSelectNum(int num) { mMaxVideoSelectNum = num; return this; }
    public PictureSelectionModel isCompress(boolean compress) { mCompress = compress; return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { mMinimumCompressSizeKb = kb; return this; }
    public PictureSelectionModel isEnableCrop(boolean enable) { mEnableCrop = enable; return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { mAspectX = x; mAspectY = y; return this; }
    public PictureSelectionModel isGif(boolean gif) { mGif = gif; return this; }

    public PictureSelectionModel selectionData(List<LocalMedia> selected) {
        mSelected.clear();
        if (selected != null) mSelected.addAll(selected);
        return this;
    }

    // Look and feel of the gallery UI, which is not shown here.
    public PictureSelectionModel themeStyle(int styleId) { return this; }
    public PictureSelectionModel setRequestedOrientation(int orientation) { return this; }
    public PictureSelectionModel isNotPreviewDownload(boolean b) { return this; }
    public PictureSelectionModel isPreviewImage(boolean b) { return this; }
    public PictureSelectionModel isSingleDirectReturn(boolean b) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel scaleEnabled(boolean b) { return this; }
    public PictureSelectionModel rotateEnabled(boolean b) { return this; }
    /**
     * The recording length is ignored here, as no camera is opened; the library uses it as the
     * maximum length of a video recorded from its camera.
     */
    public PictureSelectionModel recordVideoSecond(int seconds) { return this; }
    public PictureSelectionModel isCameraAroundState(boolean b) { return this; }

    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        final List<String> paths = PictureSelector.nextPick();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                List<LocalMedia> result = pick(paths);
                if (result == null) listener.onCancel();
                else listener.onResult(result);
            }
        });
    }

    /** null when nothing new was picked (the user backed out). */
    private List<LocalMedia> pick(List<String> paths) {
        boolean single = mSelectionMode == PictureConfig.SINGLE;
        int max = single ? 1 : Math.max(1, mMaxSelectNum);
        List<LocalMedia> result = new ArrayList<>();
        if (!single) {
            for (LocalMedia m : mSelected) if (result.size() < max) result.add(m);
        }
        int videos = 0;
        boolean added = false;
        for (String path : paths) {
            if (result.size() >= max) break;
            File file = new File(path);
            String mime = PictureMimeType.getMimeType(path);
            if (!file.isFile() || !PictureMimeType.matches(mChooseMode, mime)) continue;
            if (!mGif && "image/gif".equals(mime)) continue;
            boolean video = mime != null && mime.startsWith("video/");
            if (video && mChooseMode == PictureMimeType.ofAll() && ++videos > mMaxVideoSelectNum) continue;
            result.add(process(file, mime));
            added = true;
        }
        return added ? result : null;
    }

    private LocalMedia process(File file, String mime) {
        LocalMedia m = new LocalMedia(file.getAbsolutePath(), mime);
        m.setRealPath(file.getAbsolutePath());
        m.setFileName(file.getName());
        m.setSize(file.length());
        m.setChooseModel(mChooseMode);
        boolean image = mime != null && mime.startsWith("image/");
        if (image) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decodeFile(file.getPath(), o);
            m.setWidth(Math.max(0, o.outWidth));
            m.setHeight(Math.max(0, o.outHeight));
        }
        String source = file.getPath();
        if (image && mEnableCrop && !"image/gif".equals(mime)) {
            String cut = crop(source);
            if (cut != null) {
                m.setCut(true);
                m.setCutPath(cut);
                source = cut;
            }
        }
        if (image && mCompress && !"image/gif".equals(mime)) {
            String compressed = new File(source).length() > mMinimumCompressSizeKb * 1024L ? compress(source) : null;
            m.setCompressed(true);
            m.setCompressPath(compressed != null ? compressed : source);
        }
        return m;
    }

    /** A centre crop to the aspect ratio (the whole picture when none was set). */
    private String crop(String path) {
        Bitmap bitmap = decodeFile(path, null);
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = w, ch = h;
        if (mAspectX > 0 && mAspectY > 0) {
            if ((long) w * mAspectY > (long) h * mAspectX) cw = h * mAspectX / mAspectY;
            else ch = w * mAspectY / mAspectX;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        return write(cut, "picture_crop", "CROP_", 100);
    }

    /** Scales the longest side down to at most 1280 px and writes a JPEG at quality 60. */
    private String compress(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= 1280) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, o);
        return bitmap == null ? null : write(bitmap, "picture_compress", "COMPRESS_", 60);
    }

    private String write(Bitmap bitmap, String dirName, String prefix, int quality) {
        Activity activity = mSelector.getActivity();
        File dir = new File(activity.getCacheDir(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File out = new File(dir, prefix + System.nanoTime() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) return null;
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (os != null) try { os.close(); } catch (IOException ignored) { }
        }
    }

    /** A full-screen viewer of the item at position; a tap closes it. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // Only the item at position is shown here, with no way to move to the others; the
        // library's external preview pages through all of medias, starting at position.
        if (medias == null || position < 0 || position >= medias.size()) return;
        Activity activity = mSelector.getActivity();
        if (activity == null || activity.isFinishing()) return;
        LocalMedia m = medias.get(position);
        String path = m.isCut() ? m.getCutPath() : m.isCompressed() ? m.getCompressPath() : m.getPath();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView view = new PhotoView(activity);
        view.setBackgroundColor(Color.BLACK);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mEngine != null) mEngine.loadImage(activity, path, view);
        else view.setImageBitmap(decodeFile(path, null));
        view.setOnPhotoTapListener((v, x, y) -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    /** BitmapFactory.decodeFile through a stream: the native decoder's file path needs java.io opened to it. */
    public static Bitmap decodeFile(String path, BitmapFactory.Options o) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        }
    }
}
