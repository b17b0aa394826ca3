/*
 * Two small image helpers: load passes an address and an ImageView to ImageLoader, and
 * loadBitmapFromView renders a view onto a fresh ARGB_8888 bitmap. The white fill makes
 * transparent parts of the view come out white in a shared picture.
 */
package com.ixnoro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片工具：按地址加载到 ImageView；把一个已布局的 View 画成 Bitmap（用于分享截图）
 */
public class ImageUtils {

    public static void load(String url, ImageView imageView) {
        // A null view is ignored here. The url, even null or empty, goes to ImageLoader unchanged.
        if (imageView == null) {
            return;
        }
        ImageLoader.load(imageView, url);
    }

    /**
     * 以 View 当前的宽高作画，白色打底；宽或高为 0（尚未布局）时按 1 像素作画。
     */
    public static Bitmap loadBitmapFromView(View view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
