/*
 * Binds the home-page spokesperson section. convert reads the section's items and shows either a
 * swipeable banner of SpokesPersonInfo cards or an empty card with an apply button, then wires the
 * clicks. Banner taps and the rank link first log an analytics event with the click map from
 * SPUtils, then open the detail or rank screen. The apply button opens the recruit screen.
 */
package com.ixnoro.adapter.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.adapter.home.HomeBannerSpokespersonAdapter;
import com.ixnoro.api.model.home.SpokesPersonInfo;
import com.ixnoro.module.RecruitSpokesPersonActivity;
import com.ixnoro.module.SpokesPersonDetailActivity;
import com.ixnoro.module.SpokesPersonWholeRankActivity;
import com.ixnoro.utils.SPUtils;
import com.lihang.ShadowLayout;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DelegateWidgetSpokesPerson extends BaseMainWidgetDelegate {
    Context mContext;
    LifecycleOwner owner;

    public DelegateWidgetSpokesPerson(Context context, LifecycleOwner owner) {
        mContext = context;
        this.owner = owner;
    }

    @Override
    public int getItemType() {
        // Matches the value WidgetModel.getItemType returns for the "spoke_person" widget type, so
        // models of that type are routed to this delegate.
        return WidgetModel.WIDGET_SPOKE_PERSON;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.header_home_shopspokesperson;
    }

    @Override
    public void convert(BaseViewHolder holder, WidgetModel model) {
        List<ItemWidgetSuper> list = model.getWidgetItems();
        Banner banner = ((Banner) holder.getView(R.id.banner_home_spokesperson));
        ShadowLayout emptyview = (ShadowLayout) holder.getView(R.id.ll_home_shopSpokesEmpty);
        List<SpokesPersonInfo> speksers = new ArrayList<>();
        // A null or empty item list hides the banner and shows the empty card. The banner still
        // gets an adapter below, built on an empty list.
        if (list == null || list.size() == 0) {
            banner.setVisibility(View.GONE);
            emptyview.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.VISIBLE);
            emptyview.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                // Every item in this section must be a SpokesPersonInfo; any other ItemWidgetSuper
                // subtype fails this cast with a ClassCastException.
                speksers.add((SpokesPersonInfo) list.get(i));
            }
        }
        // A new adapter and new click listeners are built on every convert call, so rebinding the
        // row replaces whatever the banner showed before.
        HomeBannerSpokespersonAdapter adapter = new HomeBannerSpokespersonAdapter(speksers);
        adapter.setOnBannerListener(new OnBannerListener<SpokesPersonInfo>() {//点击 图片属性 跳会员主页
            @Override
            public void OnBannerClick(SpokesPersonInfo bannerInfo, int position) {
                //代言人热门榜点击统计
                Map<String, Object> umClickMap = SPUtils.getUMClickMap();
                MobclickAgent.onEventObject(mContext, "click_spokes", umClickMap);
                Intent intent = new Intent(mContext, SpokesPersonDetailActivity.class);
                // The detail screen identifies the tapped card by the user id sent under the
                // "user_id" extra.
                intent.putExtra("user_id", bannerInfo.getUserId());
                mContext.startActivity(intent);
            }
        });
        banner.setStartPosition(0);// 初始化显示第几个图片
        banner.setAdapter(adapter);
        banner.isAutoLoop(false);// 禁止自动轮播
        banner.setBannerGalleryEffect(20, 3, 1.f);
        // Uses the lifecycle owner passed to the constructor, so one delegate instance ties every
        // bound banner to that same owner.
        banner.addBannerLifecycleObserver(owner);
        ((TextView) emptyview.findViewById(R.id.tv_home_applySpokenPerson)).setOnClickListener(new View.OnClickListener() {//点击申请代言人
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, RecruitSpokesPersonActivity.class));
            }
        });//点击申请代言
        ((TextView) holder.getView(R.id.tv_home_spokespersonRank)).setOnClickListener(new View.OnClickListener() {//代言人排行
            @Override
            public void onClick(View v) {
                //代言人热门榜点击统计
                Map<String, Object> umClickMap = SPUtils.getUMClickMap();
                MobclickAgent.onEventObject(mContext, "click_spokes_rank", umClickMap);
                mContext.startActivity(new Intent(mContext, SpokesPersonWholeRankActivity.class));
            }
        });//点击代言人排行
    }
}
