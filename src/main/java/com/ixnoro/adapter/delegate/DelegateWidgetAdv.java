/*
 * Binds the home advertisement row, item type 2. It casts the widget's items to banner configs,
 * shows them in a Banner, and reports the shown page and any clicks to the AdvBannerListener. A
 * click with jump type 2 opens an in-app page through DialogHelper. Jump type 1 opens H5Activity
 * with a URL built from the config. Other jump types only report the click. The banner follows the
 * LifecycleOwner passed in.
 */
package com.ixnoro.adapter.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.adapter.home.HomeBannerAdapter;
import com.ixnoro.api.model.home.HomeHeadInfo;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DelegateWidgetAdv extends BaseMainWidgetDelegate {


  Context mContext;
  LifecycleOwner owner;
  /**
   * Receives the ad id of each shown page and of each clicked ad. It is called as soon as convert
   * has data.
   */
  public MainAdapter.AdvBannerListener advBannerListener;

  public DelegateWidgetAdv(Context mContext, LifecycleOwner owner, MainAdapter.AdvBannerListener listener) {
    this.mContext = mContext;
    this.owner = owner;
    advBannerListener = listener;


  }

  @Override
  public void convert(BaseViewHolder holder, WidgetModel item) {

    List<ItemWidgetSuper> banners = item.getWidgetItems();
    HomeBannerAdapter adapter;


    Banner idBanner = holder.getView(R.id.banner_adv);
    List<HomeHeadInfo.SysConfig> data = new ArrayList<>();

    // A null or empty list hides the banner, but an adapter with no data is still set below.
    if (banners == null || banners.size() == 0) {
      idBanner.setVisibility(View.GONE);
    } else {
      idBanner.setVisibility(View.VISIBLE);
      for (int i = 0; i < banners.size(); i++) {
        // Each item must be a HomeHeadInfo.SysConfig, or the cast throws.
        data.add((HomeHeadInfo.SysConfig) banners.get(i));
      }
    }


    // Reports page 0 at once, so the listener learns the first ad shown without waiting for a page
    // change.
    if (!data.isEmpty()) {
      advBannerListener.advBanner(0, data.get(0).getId());
    }
    idBanner.addOnPageChangeListener(new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // The position indexes data, the list built above, so page 3 reports data.get(3).getId().
        advBannerListener.advBanner(position, data.get(position).getId());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    adapter = new HomeBannerAdapter();
    adapter.update(data);
    adapter.setOnBannerListener(new OnBannerListener<HomeHeadInfo.SysConfig>() {
      @Override
      public void OnBannerClick(HomeHeadInfo.SysConfig data, int position) {
        advBannerListener.bannerClick(data.getId());
        if (data.getJumpType() == 2) {
          // A config whose class path resolves to null or to an empty result is ignored, after the
          // click has already been reported.
          if (CommonUtils.getClassByClassPath(data.getJumpTypeAndroid()) == null || CommonUtils.getClassByClassPath(data.getJumpTypeAndroid()).equals("")) {
            return;
          }
          DialogHelper.goToPage(mContext, data.getJumpTypeAndroid(), data.getParam(), Integer.parseInt(data.getId()));
        } else if (data.getJumpType() == 1) {
          Map<String, Object> umClickMap = SPUtils.getUMClickMap();
          MobclickAgent.onEventObject(mContext, "click_banner", umClickMap);
          Intent intent = new Intent(mContext, H5Activity.class);
          // With user id 42, the URL becomes the jump target followed by ?pk=42&platform=android.
          String url = data.getJumpTypeAndroid() + "?pk=" + SPUtils.getUserId() + "&platform=android";
          intent.putExtra("url", url);
          intent.putExtra("title_name", data.getAdName());
          intent.putExtra("type", 1);
          intent.putExtra("advId", data.getId());
          mContext.startActivity(intent);
        }
      }
    });

    // Ties the banner to the owner's lifecycle before the adapter and indicator are set. start()
    // then begins automatic paging.
    idBanner.addBannerLifecycleObserver(owner);
    idBanner.setAdapter(adapter);
    idBanner.setIndicator(new CircleIndicator(mContext));
    idBanner.start();
  }

  @Override
  public int getItemType() {
    return 2;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.header_home_adv;
  }


}
