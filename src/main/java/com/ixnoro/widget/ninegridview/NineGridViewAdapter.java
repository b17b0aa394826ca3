/*
 * Supplies NineGridView with its picture list, an ImageView for each cell and the tap handling; by
 * default a tap does nothing and cells are center-cropped.
 */
package com.ixnoro.widget.ninegridview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 九宫格的数据：图片列表、格子视图的创建与点击
 */
public abstract class NineGridViewAdapter {
    protected Context context;
    private List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }

    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * Only stores the list: NineGridView reads it in setAdapter, so the grid shows the change only
     * after setAdapter runs again.
     */
    public void setImageInfoList(List<ImageInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }
}
