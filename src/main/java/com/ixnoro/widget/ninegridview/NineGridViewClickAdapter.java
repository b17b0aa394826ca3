/*
 * On a tap, opens BigPhotoActivity at the tapped index with every picture's big image URL, falling
 * back to the thumbnail when none is set.
 */
package com.ixnoro.widget.ninegridview;

import android.content.Context;

import com.ixnoro.module.BigPhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击九宫格中的图片时以大图查看全部图片，从点中的那张开始
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ArrayList<String> urls = new ArrayList<>();
        for (ImageInfo info : imageInfo) {
            // The order matches the list, so index still points at the tapped picture.
            urls.add(info.bigImageUrl != null ? info.bigImageUrl : info.thumbnailUrl);
        }
        BigPhotoActivity.Companion.launch(context, urls, index);
    }
}
