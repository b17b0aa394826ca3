/*
 * Multi-type list adapter for the home screen. Each WidgetModel in the data is drawn by the
 * registered delegate whose item type matches the model's getItemType value. The constructor
 * registers an ad-banner delegate, which receives the AdvBannerListener, and a shop-goods
 * delegate, which receives the shop adapter and the ticket flag.
 */
package com.ixnoro.adapter.delegate;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.adapter.NewHomeShopAdapter;
import com.ixnoro.adapter.partner.HHCPartnerHomeAdapter;
import com.ixnoro.api.model.home.Store;

import java.util.List;

public class MainAdapter extends BaseMultiItemAdapter<WidgetModel, BaseViewHolder> {
    public AdvBannerListener advBannerListener;

    public MainAdapter(Context context, List<WidgetModel> data, LifecycleOwner lifecycleOwner, String openid,
                       String tikectAvalible, Store store, NewHomeShopAdapter newHomeShopAdapter,
                       HHCPartnerHomeAdapter partnerAdapter, AdvBannerListener listener) {
        super(data);
        addItemViewDelegate(new DelegateWidgetAdv(context, lifecycleOwner, listener));
        addItemViewDelegate(new DelegateWidgetShopGoods(context, lifecycleOwner, newHomeShopAdapter, tikectAvalible));

    }

    public interface AdvBannerListener {
        void bannerClick(String url);//广告点击事件

        void advBanner(int position, String className);
    }

}
