/*
 * Binds the store coach row, item type 1. The widget items, cast to CoachInfo, fill a horizontal
 * list through a new NewHomeCoachAdapter for the given Store. A null or empty list hides the list
 * and shows an empty view instead. The empty view and the tv_home_shopVAS text both open the
 * partner-recruit H5 page; the text logs an analytics event first. The row title is the name given
 * to the constructor.
 */
package com.ixnoro.adapter.delegate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.adapter.NewHomeCoachAdapter;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.entity.CoachInfo;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 店铺的大搭子
 */
public class DelegateWidgetPersonalCoach extends BaseMainWidgetDelegate {
  private final String name;

  Context mContext;
  private Store store;

  public DelegateWidgetPersonalCoach(Context mContext, Store store, String name) {
    this.mContext = mContext;
    this.store = store;
    this.name = name;
  }

  @Override
  public void convert(BaseViewHolder holder, WidgetModel widgetModel) {

    List<ItemWidgetSuper> items = widgetModel.getWidgetItems();
    RecyclerView rv_personalCoach = holder.getView(R.id.rv_home_shopvas);
    TextView tv_personalCoachTitle = holder.getView(R.id.tv_home_shop_title);
    TextView tv_shopVAS = holder.getView(R.id.tv_home_shopVAS);
    View emptyView = holder.getView(R.id.empty_home_coach);

    tv_personalCoachTitle.setText(name);
    List<CoachInfo> data = new ArrayList<>();
    if (items == null || items.size() == 0) {
      rv_personalCoach.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      rv_personalCoach.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      for (int i = 0; i < items.size(); i++) {
        // Each item must be a CoachInfo, or the cast throws.
        data.add((CoachInfo) items.get(i));
      }
      // One extra CoachInfo with empty lists and strings is appended after the real coaches, so
      // three coaches give the adapter four entries. It is added only when the list is non-empty.
      data.add(new CoachInfo(new ArrayList<>(), "", 0, "", 1, "", "", "", "", new ArrayList<>(), 0));
    }

    NewHomeCoachAdapter adapter;
    // A new adapter is built on every bind. The store goes to the constructor and is set again on
    // the next line.
    adapter = new NewHomeCoachAdapter(mContext, store, data);
    adapter.setStore(store);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

    rv_personalCoach.setLayoutManager(linearLayoutManager);
    rv_personalCoach.setAdapter(adapter);

    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        H5Activity.goH5(mContext, Constant.AppUrl.getPartnerRecruit(), "示例品牌招募门店合作伙伴");
      }
    });
    tv_shopVAS.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Map<String, Object> umClickMap = SPUtils.getUMClickMap();
        MobclickAgent.onEventObject(mContext, "click_become_coach", umClickMap);
        H5Activity.goH5(mContext, Constant.AppUrl.getPartnerRecruit(), "示例品牌招募门店合作伙伴");
      }
    });
  }

  @Override
  public int getItemType() {
    return 1;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.header_home_shopvas;
  }


}
