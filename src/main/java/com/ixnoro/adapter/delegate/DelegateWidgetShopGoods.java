/*
 * Binds the shop goods row, item type 5. It shows a two-column staggered grid through the
 * NewHomeShopAdapter passed in, plus an image loaded from the string given to the constructor. The
 * "more" text opens MainActivity with a fragmentId extra. The image opens CardInfoActivity with
 * type shopClassList. The grid's content comes from shopAdapter, not from the widget's items.
 */
package com.ixnoro.adapter.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.adapter.NewHomeShopAdapter;
import com.ixnoro.module.CardInfoActivity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.picselector.SpacesItemDecoration;

import java.util.List;

public class DelegateWidgetShopGoods extends BaseMainWidgetDelegate {

  private String coachImage;
  Context mContext;
  LifecycleOwner owner;
  private Boolean isLoading = false;

  /**
   * This adapter is public and shared: every bind sets the same instance on the grid, so the
   * caller changes the goods through it.
   */
  public NewHomeShopAdapter shopAdapter;

  public DelegateWidgetShopGoods(Context mContext, LifecycleOwner owner, NewHomeShopAdapter adapter, String coachImage) {
    this.mContext = mContext;
    this.owner = owner;
    this.shopAdapter = adapter;
    this.coachImage = coachImage;
  }

  @Override
  public void convert(BaseViewHolder holder, WidgetModel widgetModel) {
    List<ItemWidgetSuper> items = widgetModel.getWidgetItems();
    RecyclerView rv_shopGoods = holder.getView(R.id.rv_home_shop_goods);
    TextView tv_shopGoodsMore = holder.findView(R.id.tv_home_goods_more);

    tv_shopGoodsMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("fragmentId", "HHCShoppingFragment");
        mContext.startActivity(intent);
      }
    });

    ImageView coachImage2 = holder.getView(R.id.rv_home_shopvas_image);
    // The image is loaded again on every bind from the same constructor string.
    ImageLoader.load(coachImage2, coachImage);

    coachImage2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = new Intent(mContext, CardInfoActivity.class);
        intent.putExtra("type", "shopClassList");
        mContext.startActivity(intent);
      }
    });

    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    // This strategy lets the manager move items between the two columns to close gaps left by
    // items of different heights.
    staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
    rv_shopGoods.setLayoutManager(staggeredGridLayoutManager);
    // The SpacesItemDecoration is added only once, so rebinding this row keeps the spacing.
    if (rv_shopGoods.getItemDecorationCount() == 0) {
      rv_shopGoods.addItemDecoration(new SpacesItemDecoration(15));
    }
    rv_shopGoods.setAdapter(shopAdapter);
  }

  @Override
  public int getItemType() {
    return 5;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.hhc_home_shop_goods_listview;
  }
}
