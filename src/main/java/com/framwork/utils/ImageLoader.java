/*
 * Glide wrappers. Each public method returns early when the context or view is missing, builds the
 * request through request, and optionally adds placeholder and error drawables or a circle crop
 * before loading into the view.
 */
package com.framwork.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views through Glide. The source is a URL or path, or a drawable resource id.
 */
public class ImageLoader {

    public static void load(Context context, Object url, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        request(context, url).into(view);
    }

    public static void load(Context context, Object url, ImageView view, int placeholderRes) {
        // One resource serves as both the placeholder and the error image.
        load(context, url, view, placeholderRes, placeholderRes);
    }

    public static void load(Context context, Object url, ImageView view, int placeholderRes, int errorRes) {
        if (context == null || view == null) {
            return;
        }
        request(context, url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                .into(view);
    }

    public static void loadCircleCrop(Context context, Object url, ImageView view, int placeholderRes) {
        if (context == null || view == null) {
            return;
        }
        request(context, url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
    }

    private static RequestBuilder<Drawable> request(Context context, Object url) {
        // An Integer goes to Glide's Integer overload, the one meant for drawable resource ids,
        // rather than the generic Object overload.
        if (url instanceof Integer) {
            return Glide.with(context).load((Integer) url);
        }
        // Strings, files, URIs and any other model go to the generic overload.
        return Glide.with(context).load(url);
    }
}
