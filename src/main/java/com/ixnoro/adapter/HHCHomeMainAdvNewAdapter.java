/*
 * Supplies a zhpan banner with pages inflated from hhc_home_item_banner, each showing one
 * SysConfig's show URL in a rounded image loaded by Glide. The base class inflates the layout id
 * returned by getLayoutId, wraps the view with createViewHolder and calls bindData for each page.
 */
package com.ixnoro.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixnoro.R;
import com.ixnoro.api.model.home.HomeHeadInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class HHCHomeMainAdvNewAdapter extends BaseBannerAdapter<HomeHeadInfo.SysConfig> {

    /**
     * Returns the layout inflated as each banner item view.
     *
     * @param viewType
     * @return
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.hhc_home_item_banner;
    }

    @Override
    protected void bindData(BaseViewHolder<HomeHeadInfo.SysConfig> holder, HomeHeadInfo.SysConfig data, int position, int pageSize) {
        RoundedImageView bannerImage = (RoundedImageView) holder.findViewById(R.id.bannerImage);
        // Loading is skipped when the layout lacks the bannerImage view or the entry is null;
        // otherwise default_placeholder shows while the image loads, and centre crop fills the
        // rounded view without distortion.
        if (bannerImage != null && data != null) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(holder.itemView.getContext())
                    .load(data.getShowUrl())
                    .placeholder(R.drawable.default_placeholder))
                    .centerCrop())
                    .into(bannerImage);
        }
    }

    @Override
    public BaseViewHolder<HomeHeadInfo.SysConfig> createViewHolder(ViewGroup parent, View view, int viewType) {
        return new BannerViewHolder(view);
    }

    public static class BannerViewHolder extends BaseViewHolder<HomeHeadInfo.SysConfig> {

        RoundedImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.bannerImage);
        }
    }
}
