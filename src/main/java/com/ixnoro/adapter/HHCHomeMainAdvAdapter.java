/*
 * Supplies a youth banner with image pages, one per SysConfig entry, each loading the entry's show
 * URL into a full-size, centre-cropped ImageView. update replaces the base class's mDatas and
 * loadMore appends to it; both then redraw every page.
 */
package com.ixnoro.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.api.model.home.HomeHeadInfo;
import com.ixnoro.utils.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HHCHomeMainAdvAdapter extends BannerAdapter<HomeHeadInfo.SysConfig, HHCHomeMainAdvAdapter.BannerViewHolder> {

    public void loadMore(List<HomeHeadInfo.SysConfig> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void update(List<HomeHeadInfo.SysConfig> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public HHCHomeMainAdvAdapter() {
        // Starting with an empty mutable list lets update and loadMore change mDatas in place.
        super(new ArrayList<>());
    }
    // ViewHolder holding the banner image
    class BannerViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // The page view is made in code rather than inflated, and MATCH_PARENT makes it fill the
        // banner page; centre crop keeps the aspect ratio and trims the overflow.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomeHeadInfo.SysConfig bannerBeen, int position, int size) {
        ImageLoader.load(holder.imageView, bannerBeen.getShowUrl());
    }



}
