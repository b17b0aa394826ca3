/*
 * Wraps Glide behind static load methods that do nothing when the ImageView is null. Each Glide
 * path builds a request from the view's own context and applies shared defaults in initConfig.
 * Some overloads then override one option, such as disk cache or error drawable, before loading
 * into the view. GIF URLs aimed at a GifImageView skip Glide: CommonDownloader fetches the file
 * and GifDrawable decodes and plays it, and the outcome is reported through the caller's
 * RequestListener.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.ixnoro.R;
import com.ixnoro.entity.GifPicInfo;
import com.ixnoro.utils.helper.CommonDownloader;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageLoader {

    private ImageLoader() {
    }

    private static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Sets full disk caching, the placeholder and error drawables, no animation and memory
     * caching. Callers ignore the return value and rely on the builder being changed in place, so
     * any option set after this call wins.
     */
    private static BaseRequestOptions initConfig(BaseRequestOptions options) {
        return options.diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.banner_default)
                .dontAnimate()
                .skipMemoryCache(false);
    }

    public static void load(ImageView imageView, String imageUrl) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = with(imageView.getContext()).load(imageUrl);
        initConfig(requestBuilder);
        requestBuilder.into(imageView);
    }

    public static void loadLocal(ImageView imageView, String imageUrl) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = with(imageView.getContext()).load(imageUrl);
        initConfig(requestBuilder);
        requestBuilder.into(imageView);
    }

    public static void load(ImageView imageView, Bitmap bitmap) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = with(imageView.getContext()).load(bitmap);
        // NONE is applied after initConfig's ALL and replaces it, since an in-memory Bitmap has no
        // source worth caching on disk.
        initConfig(requestBuilder).diskCacheStrategy(DiskCacheStrategy.NONE);
        requestBuilder.into(imageView);
    }

    public static void load(ImageView imageView, String imageUrl, int errorDrawableId) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = with(imageView.getContext()).load(imageUrl);
        // The caller's error drawable replaces banner_default because it is set after the
        // defaults.
        initConfig(requestBuilder).error(errorDrawableId);
        requestBuilder.into(imageView);
    }

    public static void load(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = with(imageView.getContext()).load(resId);
        initConfig(requestBuilder);
        requestBuilder.into(imageView);
    }

    /**
     * Returns silently, without notifying the listener, unless the view is a GifImageView and the
     * URL ends in ".gif" or ".GIF". A URL ending in ".Gif" matches neither.
     */
    public static void loadGif(ImageView imageView, String gifUrl, RequestListener requestListener) {
        if (imageView == null) {
            return;
        }
        if (!(imageView instanceof GifImageView)) {
            return;
        }
        if (TextUtils.isEmpty(gifUrl)) {
            return;
        }
        if (gifUrl.endsWith(".gif") || gifUrl.endsWith(".GIF")) {
            GifPicInfo gifPicInfo = new GifPicInfo(gifUrl);
            new CommonDownloader<GifPicInfo>().addData(gifPicInfo).setSuccessCallback((paths -> {
                try {
                    // Decodes the first downloaded path. The listener then receives null model,
                    // target and data source, so listeners passed here must tolerate nulls.
                    GifDrawable gifFromFile = new GifDrawable(new File(paths.get(0)));
                    imageView.setImageDrawable(gifFromFile);
                    gifFromFile.start();
                    if (requestListener != null) {
                        requestListener.onResourceReady(null, null, null, null, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (requestListener != null) {
                        requestListener.onLoadFailed(null, null, null, true);
                    }
                }
                // The callbacks return null only to satisfy the downloader's function signature.
                return null;
            })).setFailCallback((msg -> {
                if (requestListener != null) {
                    requestListener.onLoadFailed(null, null, null, true);
                }
                return null;
            })).startDownload();
        }
    }

    public static void load(ImageView imageView, String imageUrl, RequestListener requestListener) {
        if (imageView == null) {
            return;
        }
        // Only GIF URLs headed for a GifImageView take the download path; every other URL,
        // including GIFs into a plain ImageView, goes through Glide.
        if (imageView instanceof GifImageView && !TextUtils.isEmpty(imageUrl) && (imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF"))) {
            loadGif(imageView, imageUrl, requestListener);
        } else {
            RequestBuilder<Drawable> requestBuilder = with(imageView.getContext()).load(imageUrl);
            ((RequestBuilder) initConfig(requestBuilder)).listener(requestListener);
            requestBuilder.into(imageView);
        }
    }

    /**
     * Does not use initConfig: it keeps only the placeholder and error drawable and forces a
     * 400x400 center-cropped result. It has no null check on imageView.
     */
    public static void loadDisplay(Context mContext, ImageView imageView, String imageUrl) {
        Glide.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.banner_default)
                .override(400, 400)
                .centerCrop()
                .into(imageView);
    }
}
