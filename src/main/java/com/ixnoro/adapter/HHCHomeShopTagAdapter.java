/*
 * Lists shop tag strings on the home page, one text row per tag. fillData replaces the whole list
 * and redraws every row. It must be called before the RecyclerView lays out, because getItemCount
 * reads data.size() directly.
 */
package com.ixnoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;

import java.util.List;

/**
 * 首页店铺标签列表适配器
 */
public class HHCHomeShopTagAdapter extends RecyclerView.Adapter<HHCHomeShopTagAdapter.DataViewHolder> {

    private List<String> data;

    /**
     * The list is held as given, so later changes to it show only after another notify call.
     */
    public void fillData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    //实例VH
    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hhc_home_shop_tag_item, parent, false);
        return new DataViewHolder(view);
    }

    //绑定VH
    @Override
    public void onBindViewHolder(DataViewHolder dataViewHolder, int position) {

        //赋值
        String title = data.get(position);
        dataViewHolder.home_shop_item_tag_title.setText(title);

    }

    //列表长度
    @Override
    public int getItemCount() {
        return data.size();
    }

    //ViewId
    @Override
    public long getItemId(int position) {
        return position;
    }

    //VH
    class DataViewHolder extends RecyclerView.ViewHolder {
        public TextView home_shop_item_tag_title;

        public DataViewHolder(View view) {
            super(view);
            home_shop_item_tag_title = (TextView) view.findViewById(R.id.home_shop_item_tag_title);
        }
    }

}
