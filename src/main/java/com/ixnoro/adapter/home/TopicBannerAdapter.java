/*
 * Feeds a banner with image URLs and builds each page in code as a full-size, centre-cropped
 * ImageView instead of inflating a layout. onBindView loads the page's URL into that view, and the
 * holder only keeps the view.
 */
package com.ixnoro.adapter.home;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.framwork.utils.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class TopicBannerAdapter extends BannerAdapter<String, TopicBannerAdapter.BannerViewHolder> {

    public TopicBannerAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both axes makes each page fill the banner; CENTER_CROP then scales the
        // image to cover it and trims the overflow.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        ImageLoader.load(holder.imageView.getContext(),data, holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
