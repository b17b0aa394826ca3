/*
 * Pages through a list of image URLs for a ViewPager, inflating each page in instantiateItem and
 * removing it in destroyItem. URLs ending in .gif or .GIF load into a separate image view; all
 * others load into a zoomable PhotoView. Both loads report to one Glide listener, which hides the
 * loading view and shows a reload button on failure. When a page among the last three is created,
 * the adapter asks the load-more listener once and does not ask again until addData appends the
 * next batch. Taps on either image view go to the tap listener.
 */
package com.ixnoro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnoro.R;
import com.ixnoro.utils.ImageLoader;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.Collections;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Pages at index size minus 3 or higher trigger a load-more request; with 10 images these are
     * pages 7, 8 and 9.
     */
    private static final int LOAD_MORE_LIMIT = 3;

    private Context mContext;
    /**
     * Held by reference. The one-argument constructor starts with an immutable empty list, so
     * addData needs updateData to have supplied a mutable list first.
     */
    private List<String> mImgList;
    private OnTapListener mTapListener;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * True from a load-more request until addData runs, so pages created near the end in the
     * meantime send no repeat request. updateData leaves it unchanged.
     */
    private boolean mIsLoadMore = false;

    public PhotoPagerAdapter(Context context) {
        mContext = context;
        mImgList = Collections.emptyList();
    }

    public PhotoPagerAdapter(Context context, List<String> imgList) {
        mContext = context;
        mImgList = imgList;
    }

    /**
     * Replaces the list by reference and does not reset the load-more flag.
     */
    public void updateData(List<String> data) {
        mImgList = data;
        notifyDataSetChanged();
    }

    /**
     * Clearing the flag lets a page near the new end of the list request the next batch.
     */
    public void addData(List<String> data) {
        mImgList.addAll(data);
        notifyDataSetChanged();
        mIsLoadMore = false;
    }

    @Override
    public int getCount() {
        return mImgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view is added to the container below and returned as the
        // page key, which isViewFromObject compares by identity.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_photo_pager, null, false);
        final PhotoView photo = view.findViewById(R.id.iv_photo);
        final View loadingView = view.findViewById(R.id.loading_view);
        final View tvReload = view.findViewById(R.id.tv_reload);
        final View flGivPhoto = view.findViewById(R.id.fl_givphoto);
        final ImageView givPhoto = view.findViewById(R.id.giv_photo);
        // The flag is set only when a listener exists; without one, the check repeats on every
        // late page and nothing happens.
        if (position >= mImgList.size() - LOAD_MORE_LIMIT && !mIsLoadMore) {
            if (mLoadMoreListener != null) {
                mIsLoadMore = true;
                mLoadMoreListener.onLoadMore();
            }
        }
        // Both callbacks return false, so Glide still performs its normal update of the target
        // after they run.
        final RequestListener listener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                tvReload.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                tvReload.setVisibility(View.GONE);
                if (resource != null) {
                    photo.setImageDrawable(resource);
                }
                return false;
            }
        };
        // Since position is always below getCount, the modulo leaves it unchanged: page 4 of 10
        // reads entry 4.
        String imgUrl = mImgList.get(position % mImgList.size());
        // Detection uses the suffix only, and only ".gif" or ".GIF". "a.Gif", or a URL with a
        // query string after ".gif", loads as a still image.
        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF"))) {
            // 加载gif图片
            ImageLoader.loadGif(givPhoto, imgUrl, listener);
            flGivPhoto.setVisibility(View.VISIBLE);
            givPhoto.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the photo view's layout slot while the gif is shown over it.
            photo.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.load(photo, imgUrl, listener);
            flGivPhoto.setVisibility(View.INVISIBLE);
            givPhoto.setVisibility(View.INVISIBLE);
            photo.setVisibility(View.VISIBLE);
        }
        // Taps on the zoomable view come through PhotoView's own tap callback; the tap coordinates
        // are ignored.
        photo.setOnPhotoTapListener((view1, x, y) -> {
            if (mTapListener != null) {
                mTapListener.onPhotoClick();
            }
        });
        // 单击gif图片也要能响应
        givPhoto.setOnClickListener(v -> {
            if (mTapListener != null) {
                mTapListener.onPhotoClick();
            }
        });
        // The reload button hides itself and shows the loading view before retrying; the same
        // listener handles the retry's result.
        tvReload.setOnClickListener(v -> {
            tvReload.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Retry loads into the view that matches the url type.
            if (!TextUtils.isEmpty(imgUrl) && (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF"))) {
                ImageLoader.loadGif(givPhoto, imgUrl, listener);
            } else {
                ImageLoader.load(photo, imgUrl, listener);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Unlike instantiateItem, no modulo is applied here, so position must be inside the list.
     */
    public String getData(int position) {
        return mImgList.get(position);
    }

    /**
     * Returns the first stored URL equal to imgUrl, or null when none matches.
     */
    public String getData(String imgUrl) {
        for (String url : mImgList) {
            if (url.equals(imgUrl)) {
                return url;
            }
        }
        return null;
    }

    public void setTapListener(OnTapListener tapListener) {
        mTapListener = tapListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public interface OnTapListener {
        void onPhotoClick();
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }
}
