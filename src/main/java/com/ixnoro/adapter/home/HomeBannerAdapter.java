/*
 * Banner adapter that shows one image per SysConfig entry, loaded from the entry's show URL. Pages
 * are plain ImageViews built in code rather than inflated, so the holder just keeps the view it
 * was given. Items arrive through update, which replaces the list, or loadMore, which appends;
 * each is followed by a full notifyDataSetChanged.
 */
package com.ixnoro.adapter.home;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.api.model.home.HomeHeadInfo;
import com.ixnoro.utils.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<HomeHeadInfo.SysConfig, HomeBannerAdapter.BannerViewHolder> {

    public void loadMore(List<HomeHeadInfo.SysConfig> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void update(List<HomeHeadInfo.SysConfig> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public HomeBannerAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each page take the full size of the banner.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches each image to fill the page exactly, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomeHeadInfo.SysConfig data, int position, int size) {
        ImageLoader.load(holder.imageView, data.getShowUrl());
    }
}
