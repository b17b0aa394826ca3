/*
 * Supplies a youth banner with one advertisement image per AdvData, each loaded from the entry's
 * config URL into a full-size, centre-cropped ImageView. update swaps the contents of the base
 * class's mDatas for the new list, while loadMore adds to the end; both redraw all pages.
 */
package com.ixnoro.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;
import com.ixnoro.api.model.advertisement.AdvData;
import com.ixnoro.utils.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MineBannerAdapter extends BannerAdapter<AdvData, MineBannerAdapter.BannerViewHolder> {

    public void loadMore(List<AdvData> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void update(List<AdvData> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public MineBannerAdapter() {
        // mDatas starts empty and mutable, so banner pages appear only after update or loadMore.
        super(new ArrayList<>());
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AdvData bannerBeen, int position, int size) {
        // my_invite_friends_img is passed to ImageLoader together with the URL.
        ImageLoader.load(holder.imageView, bannerBeen.getConfig_url(), R.drawable.my_invite_friends_img);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

}
