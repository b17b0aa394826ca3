/*
 * Shows one page of home-menu entries: each cell loads the entry's icon, shows its name, and shows
 * its tag only when the tag is non-empty. A tap is routed by menu type: type 2 opens either a shop
 * web page or an in-app page through DialogHelper and may log an analytics event, while type 1
 * opens H5Activity with the user id and platform appended to the URL. Entries of any other type do
 * nothing when tapped. Data comes in through update, which replaces the list and redraws all
 * cells.
 */
package com.ixnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnoro.R;
import com.ixnoro.api.model.home.AppHomeMenuModel;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 首页四宫格 BannerList ItemList 适配器
 */
public class HHCHomeFunctionItemAdapter extends RecyclerView.Adapter<HHCHomeFunctionItemAdapter.DataViewHolder> {

    private Context mContext;
    /**
     * Null until update is called; while null the list counts as empty and binding returns at
     * once.
     */
    private List<AppHomeMenuModel> data;

    public HHCHomeFunctionItemAdapter(Context context) {
        this.mContext = context;
    }

    public void update(List<AppHomeMenuModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    //实例VH
    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hhc_home_function_item, parent, false);
        return new DataViewHolder(view);
    }

    //绑定VH
    @Override
    public void onBindViewHolder(DataViewHolder dataViewHolder, int position) {

        //数据为空，返回
        if (data == null) {
            return;
        }

        //给View绑定数据
        final AppHomeMenuModel model = data.get(position);
        ImageLoader.load(dataViewHolder.item_image, model.getIcon());
        dataViewHolder.item_title.setText(model.getMenuName());

        // INVISIBLE rather than GONE keeps the space the tag would take, so the cell's layout does
        // not shift between tagged and untagged entries.
        if (TextUtils.isEmpty(model.getTag())) {
            dataViewHolder.item_tag.setVisibility(View.INVISIBLE);
        } else {
            dataViewHolder.item_tag.setVisibility(View.VISIBLE);
            dataViewHolder.item_tag.setText(model.getTag());
        }

        //绑定点击事件
        dataViewHolder.ll_home_function_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is captured as final, so the listener acts on the entry of this bind;
                // a recycled cell gets a new listener on its next bind.
                if (model.getMenuType() == 2) {
                    //根据跳转地址打开页面
                    if (model.getJumptypeAndroid().contains("http")) {
                        DialogHelper.gotoShopH5(mContext, model.getJumptypeAndroid(), model.getParma(), model.getJumpTypeIos(), model.getId());
                    } else {
                        DialogHelper.goToPage(mContext, model.getJumptypeAndroid(), model.getParma(), model.getId());
                        //友盟统计：首页-私教课
                        String cardInfo = model.getJumptypeAndroid().substring(model.getJumptypeAndroid().lastIndexOf(".") + 1);
                        if (cardInfo.equals("CardInfoActivity")) {
                            JsonParser jsonParser = new JsonParser();
                            // A parameter that is not a JSON object is skipped for the statistic.
                            try {
                            JsonObject jupmp = jsonParser.parse(model.getParma()).getAsJsonObject();
                            // The event is sent only when the parameter JSON has a type field
                            // whose string value is exactly shopClassList.
                            if (jupmp.has("type")) {
                                String shopClass = jupmp.get("type").getAsString();
                                if (!shopClass.isEmpty()) {
                                    if (shopClass.equals("shopClassList")) {
                                        Map<String, Object> map = SPUtils.getUMClickMap();
                                        MobclickAgent.onEventObject(mContext, "h_item_sijiaoke", map);
                                    }
                                }
                            }
                            } catch (RuntimeException e) {
                                // not a JSON object, no statistic
                            }
                        }
                    }
                } else if (model.getMenuType() == 1) {

                    //H5跳转自定义
                    Intent intent = new Intent(mContext, H5Activity.class);
                    intent.putExtra("url", model.getJumptypeAndroid() + "?pk=" + SPUtils.getUserId() + "&platform=android");
                    intent.putExtra("title_name", model.getMenuName());
                    intent.putExtra("type", 1);
                    mContext.startActivity(intent);

                }


            }
        });
    }

    //列表长度
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    //ViewId
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    //VH实例化
    class DataViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_image;
        public TextView item_title, item_tag;
        public LinearLayout ll_home_function_item;

        public DataViewHolder(View view) {
            super(view);
            item_image = (ImageView) view.findViewById(R.id.home_function_item_image);
            item_title = (TextView) view.findViewById(R.id.home_function_item_title);
            item_tag = (TextView) view.findViewById(R.id.home_function_item_tag);
            ll_home_function_item = (LinearLayout) view.findViewById(R.id.ll_home_function_item);
        }
    }

}
