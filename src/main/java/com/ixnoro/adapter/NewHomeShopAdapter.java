/*
 * Binds product entries into goods cards for a RecyclerView, showing title, minimum price,
 * combined sales count and a row of wrapped tags. Two marker views,
 * home_goods_item_price_afterCoupon and home_goods_item_price_start, are switched on or off per
 * product. The list is null until update supplies it; loadMore then appends into that same list.
 * Until update runs, the adapter reports no items. Whether home_goods_item_price_start shows is
 * decided on every bind by parsing the product's goods-property JSON with Gson. Tapping a card
 * opens the product detail page in the in-app web screen.
 */
package com.ixnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.ixnoro.R;
import com.ixnoro.api.model.home.shop.HHCShopGoodsPropertyModel;
import com.ixnoro.api.model.home.shop.ShopList;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewHomeShopAdapter extends RecyclerView.Adapter<NewHomeShopAdapter.DataViewHolder> {

    /**
     * Null until update is called. loadMore appends into this list, so it needs update to have run
     * first.
     */
    private List<ShopList> data;
    private Context mContext;

    public NewHomeShopAdapter(Context context) {
        this.mContext = context;
    }

    class DataViewHolder extends RecyclerView.ViewHolder {

        public ImageView home_goods_item_image;
        public TextView home_goods_item_title;
        public TextView home_goods_item_price;
        public TextView home_goods_item_price_saleNum;
        public TextView home_goods_item_price_afterCoupon;
        public TextView home_goods_item_price_start;
        public RecyclerView home_goods_item_tag;
        public LinearLayout home_shop_ll;
        public DataViewHolder(View itemView) {
            super(itemView);
            home_goods_item_image =  itemView.findViewById(R.id.home_goods_item_image);
            home_goods_item_title = itemView.findViewById(R.id.home_goods_item_title);
            home_goods_item_price =  itemView.findViewById(R.id.home_goods_item_price);
            home_goods_item_price_saleNum = itemView.findViewById(R.id.home_goods_item_price_saleNum);
            home_goods_item_price_afterCoupon = itemView.findViewById(R.id.home_goods_item_price_afterCoupon);
            home_goods_item_price_start = itemView.findViewById(R.id.home_goods_item_price_start);
            home_goods_item_tag = itemView.findViewById(R.id.home_goods_item_tag);
            home_shop_ll = itemView.findViewById(R.id.home_shop_ll);
        }
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_goods,parent,false);
        return new DataViewHolder(itemView);
    }

    /**
     * Appends into the list last passed to update, so that list must be mutable and the caller's
     * list grows too. Every row is redrawn.
     */
    public void loadMore(List<ShopList> products){
        data.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference without copying it. Passing null makes getItemCount report
     * zero items.
     */
    public void update(List<ShopList> products){
        data = products;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // Matches getItemCount, which reports zero items while data is null.
        if (data == null) {
            return;
        }
        final ShopList dataInfo = data.get(position);

        holder.home_goods_item_title.setText(dataInfo.getSpuName());
        holder.home_goods_item_price.setText("￥"+dataInfo.getMinPrice());

        ImageLoader.loadDisplay(mContext,holder.home_goods_item_image,dataInfo.getCoverPic());
        // Adds getSaleNum and getSetNum. Below 10000 the total shows as a whole number; from 10000
        // up it is divided by 10000 as a float and suffixed "万+". Example: 12345 gives
        // "已售1.2345万+", and 20000 gives "已售2.0万+".
        int saleNums = dataInfo.getSaleNum()+dataInfo.getSetNum();
        if (saleNums < 10000){
            holder.home_goods_item_price_saleNum.setText("已售"+saleNums);
        } else {
            holder.home_goods_item_price_saleNum.setText("已售"+(float)(saleNums/10000.00)+"万+");
        }

        if(null == dataInfo.getActivityId()){ //判断活动ID 是否为空
            // INVISIBLE rather than GONE keeps the view's space, so the card layout does not shift
            // between products.
            holder.home_goods_item_price_afterCoupon.setVisibility(View.INVISIBLE);
        } else {
            holder.home_goods_item_price_afterCoupon.setVisibility(View.VISIBLE);
        }

        Boolean ifshopShow = false;
        //判断是否有组合（商品规格存放）
        if (!TextUtils.isEmpty(dataInfo.getGoodsProperty())){
            // The property string is parsed as a JSON array of property models. The flag is set
            // for a single property with more than one value, or for more than one property.
            // Example: one property with values [S, M] shows the view; one property with one
            // value, or an empty array, hides it.
            Type type = new TypeToken<List<HHCShopGoodsPropertyModel>>(){}.getType();
            List<HHCShopGoodsPropertyModel> hhcShopGoodsPropertyModelList = GsonUtil.fromJson(dataInfo.getGoodsProperty(),type);
            if (hhcShopGoodsPropertyModelList.size() == 1 && hhcShopGoodsPropertyModelList.get(0).getValueArr().size() > 1){
                ifshopShow = true;
            }
            if (hhcShopGoodsPropertyModelList.size() > 1){
                ifshopShow = true;
            }
        }
        if (ifshopShow){
            holder.home_goods_item_price_start.setVisibility(View.VISIBLE);
        } else {
            holder.home_goods_item_price_start.setVisibility(View.GONE);
        }

        // With no tag string the tag list is cleared, so a recycled view drops the tags of its
        // previous item.
        if (!TextUtils.isEmpty(dataInfo.getSpuTag())) {
            String coachAdept = dataInfo.getSpuTag();
            String[] labelArr;
            // Splitting can yield empty pieces. "#a##b" splits to "", "a", "", "b", and the loop
            // below drops the empty ones, leaving [a, b].
            if (coachAdept.contains("#")) {
                labelArr = coachAdept.split("#");
            } else {
                labelArr = new String[1];
                labelArr[0] = coachAdept;
            }
            List<String> labelList = new ArrayList<>();
            for (String s : labelArr) {
                if (!TextUtils.equals(s,"")) {
                    labelList.add(s);
                }
            }
            // A fresh layout manager and tag adapter are built on every bind, so a recycled row
            // never shows the previous product's tags.
            FlexboxLayoutManager coach_labels = new FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP);
            holder.home_goods_item_tag.setLayoutManager(coach_labels);
            HHCHomeShopTagAdapter homeShopTagAdapter = new HHCHomeShopTagAdapter();
            holder.home_goods_item_tag.setAdapter(homeShopTagAdapter);
            homeShopTagAdapter.fillData(labelList);
        } else {
            holder.home_goods_item_tag.setAdapter(null);
        }

        // Copied into a final local so the click listener keeps this bind's product id.
        final int supId = dataInfo.getSpuId();

        holder.home_shop_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constant.AppUrl builds the detail URL from the id as a string; the page opens
                // with the title "商品详情".
                String detailUrl = Constant.AppUrl.getShopDetailGoodsUrl(String.valueOf(supId));
                H5Activity.goH5(mContext, detailUrl,"商品详情");
            }
        });

    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
