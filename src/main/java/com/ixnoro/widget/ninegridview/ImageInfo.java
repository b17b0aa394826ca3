/*
 * Serializable data for one grid picture, read by NineGridView for the thumbnail and by
 * NineGridViewClickAdapter for the big image.
 */
package com.ixnoro.widget.ninegridview;

import java.io.Serializable;

/**
 * 九宫格中一张图片：缩略图、大图地址与显示尺寸
 */
public class ImageInfo implements Serializable {
    /**
     * The fields are public, so the grid classes read them directly rather than through the
     * accessors.
     */
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageViewHeight;
    public int imageViewWidth;
    /**
     * The position values are reachable only as public fields.
     */
    public int imageViewX;
    public int imageViewY;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public int getImageViewHeight() {
        return imageViewHeight;
    }

    public void setImageViewHeight(int imageViewHeight) {
        this.imageViewHeight = imageViewHeight;
    }

    public int getImageViewWidth() {
        return imageViewWidth;
    }

    public void setImageViewWidth(int imageViewWidth) {
        this.imageViewWidth = imageViewWidth;
    }
}
