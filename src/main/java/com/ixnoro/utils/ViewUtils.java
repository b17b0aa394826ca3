/*
 * Helpers for views and images: checking whether text overflows a line limit, drawing a view or a
 * whole scroll view into a bitmap, and saving bitmaps as JPEG either to a folder path or to the
 * shared image gallery. It also sets a vertical list layout on a RecyclerView and detaches a view
 * from its parent. The methods share no state, and each can be called on its own.
 */
package com.ixnoro.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.RunApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ViewUtils {

    /**
     * 判断TextView 展示内容是否超过 设置行数
     */
    public static void isTextViewOut(TextView textView, int k, String content, OnTextOutListener listener) {
        // The text is measured with the TextView's own paint, at a width of the screen width minus
        // 40dp instead of the view's actual width. For example, with a 1080px screen, the layout
        // width is 1080 - dp2px(40).
        TextPaint paint = textView.getPaint();
        int width = RunApplication.getContext().getResources().getDisplayMetrics().widthPixels - DisplayUtils.dp2px(40.0F);
        // The line count comes from the `content` argument, but the truncation below is applied to
        // the text already set on the TextView.
        StaticLayout myStaticLayout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int line = myStaticLayout.getLineCount();
        if (line > k) {
            // Drops the last 4 characters of the current text and appends "...", so "abcdefghij"
            // becomes "abcdef...". The current text must hold at least 4 characters for
            // subSequence to accept the range.
            textView.setText(textView.getText().subSequence(0, textView.getText().length() - 4) + "...");
            if (listener != null) {
                listener.onOut(true);
            }
        } else {
            if (listener != null) {
                listener.onOut(false);
            }
        }
    }

    /**
     * Receives true when the measured content exceeds the line limit, and false otherwise; the
     * listener may be null.
     */
    public interface OnTextOutListener {
        void onOut(boolean out);
    }

    /***
     * 屏幕截图
     *
     * @param view 要截的图的view,通常是xml布局的id
     * @return 截取到的图片
     */
    public static final Bitmap screenShot(View view) {
        Bitmap bitmap = null;

        try {
            // The bitmap takes the view's current size, so the view must already be laid out with
            // a non-zero width and height.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // If allocation fails, the partial bitmap is recycled when one exists and null is
            // returned.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            return null;
        }
        return bitmap;
    }

    public static Bitmap getPicByScrollView(NestedScrollView svContent) {
        View child = svContent.getChildAt(0);
        int h = 0;
        //当有列表组件时，在scrollView中，直接获取scrollview的Y为0，需要遍历所有内部的子组件
        if (child instanceof LinearLayout && ((LinearLayout) child).getOrientation() == LinearLayout.VERTICAL) {
            LinearLayout linearViewGroup = (LinearLayout) child;
            int childCount = linearViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = linearViewGroup.getChildAt(i);
                h += childAt.getHeight();
            }
        } else {
            // 遍历scrollView的直接子组件，累加高度
            int childCount = svContent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View childAt = svContent.getChildAt(i);
                h += childAt.getHeight();
            }
        }

        // Drawing the scroll view into a canvas of the full content height captures content beyond
        // the visible area.
        Bitmap big = Bitmap.createBitmap(svContent.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(big);
        svContent.draw(canvas);
        return big;
    }

    /**
     * 保存图片至指定路径
     * @return 保存后的路径
     */
    public static String saveImageToTargetPath(Bitmap bitmap, String path){
        final File file = new File(path);
        if (!file.exists()) { // 判断文件夹是否存在
            file.mkdirs();
        }

        // 文件名为路径加时间
        File bitmapFile = new File(path + DateFormatUtils.getTimeForFileName());
        try {
            FileOutputStream fos = new FileOutputStream(bitmapFile);
            // Writes JPEG at quality 100 and returns the absolute path; null is returned only when
            // the file cannot be opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return bitmapFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    //保存bitmap到图库
    public static String saveImageToGallery(Context activity, Bitmap bitmap)  {
        String path;
        ByteArrayOutputStream byteArrayOutputStream = null;
        OutputStream out = null;
        try {
            // The first compression into memory is done only to learn the encoded byte size for
            // the SIZE column. The initial buffer capacity is 3686400 bytes.
            byteArrayOutputStream = new ByteArrayOutputStream(3686400);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            //获取bitmap的大小
            long length = byteArrayOutputStream.size();
            //关闭流
            byteArrayOutputStream.close();
            String cameraPath;
            //保存路径的目录名
            final String SAVED_DIR = "camera";
            // The DCIM subfolder name depends on Build.BRAND: "camera" for one brand value,
            // "Camera" otherwise.
            if (Build.BRAND.toLowerCase().equals("honor")){
                cameraPath = DirUtils.getExternalDir(Environment.DIRECTORY_DCIM, SAVED_DIR);
            }else {
                cameraPath = DirUtils.getExternalDir(Environment.DIRECTORY_DCIM, "Camera");
            }
            File file1 = new File(cameraPath);
            if (!file1.exists()) {
                file1.mkdir();
            }
            //文件后缀
            final String FILE_ADDITIONAL = ".jpg";
            String filename = System.currentTimeMillis() + FILE_ADDITIONAL;
            //文件名带路径+名称
            path = new File(file1, filename).getAbsolutePath();
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = activity.getContentResolver();
            // 设置文件路径
            values.put(MediaStore.Images.Media.DATA, path);
            // 设置文件名称
            values.put(MediaStore.Images.Media.DISPLAY_NAME, path);
            // 设置文件类型
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            // MediaStore date columns take seconds, so milliseconds are divided by 1000.
            long timestamp = System.currentTimeMillis() / 1000;
            values.put(MediaStore.Images.Media.DATE_ADDED, timestamp);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp);
            values.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
            values.put(MediaStore.Images.Media.SIZE, length);
            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
            // If the insert yields no row URI, null is returned before any image bytes are
            // written.
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            out = contentResolver.openOutputStream(uri);
            // The bitmap is compressed a second time, this time into the stream of the new media
            // row.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            //通知媒体库扫描文件
            final String MIME_TYPE = "image/jpeg";
            // Asks the media scanner to index the file path; completion is only logged.
            MediaScannerConnection.scanFile(activity, new String[]{path}, new String[]{MIME_TYPE}, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ViewUtils", "onScanCompleted" + path);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The output stream is flushed and closed on both the success and the failure path.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }


    /** 纵向线性列表 */
    public static void initLinearVerticalRecyclerView(RecyclerView recyclerView) {
        // Sets a top-to-bottom, non-reversed LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Does nothing for a null view or for a parent that is not a ViewGroup.
     */
    public static void removeViewFormParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }
    }
}
