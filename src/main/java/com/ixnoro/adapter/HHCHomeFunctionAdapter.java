/*
 * Feeds a youth banner with pages of home-menu entries, where each page is one inner list shown as
 * a four-column grid. update replaces the banner's own mDatas list. Each bound page builds a fresh
 * grid layout manager and HHCHomeFunctionItemAdapter and hands it that page's entries; tap
 * handling lives in the item adapter.
 */
package com.ixnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;
import com.ixnoro.api.model.home.AppHomeMenuModel;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页四宫格功能应用 BannerList 适配器
 */
public class HHCHomeFunctionAdapter extends BannerAdapter<List<AppHomeMenuModel>,HHCHomeFunctionAdapter.BannerViewHolder> {

    private Context mContext;
    private List<List<AppHomeMenuModel>> data;

    public void update(List<List<AppHomeMenuModel>> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public HHCHomeFunctionAdapter(Context context){
        // The base class keeps this empty list as mDatas, which update later clears and refills in
        // place.
        super(new ArrayList<>());
        mContext = context;
    }

    //实例化VH
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hhc_home_function_view, parent, false);
        return new HHCHomeFunctionAdapter.BannerViewHolder(view);
    }

    //绑定VH
    @Override
    public void onBindView(BannerViewHolder dataViewHolder, List<AppHomeMenuModel> bannerBeen, int i, int i1) {

        //给子级RV赋值
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        RecyclerView rv = dataViewHolder.rv_home_function_list;
        rv.setLayoutManager(layoutManager);
        HHCHomeFunctionItemAdapter adapter = new HHCHomeFunctionItemAdapter(mContext);
        rv.setAdapter(adapter);
        adapter.update(bannerBeen);
    }

    //VH实例化
    class BannerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_home_function;
        public RecyclerView rv_home_function_list;

        public BannerViewHolder(View view) {
            super(view);
            ll_home_function = (LinearLayout) view.findViewById(R.id.ll_home_function);
            rv_home_function_list = (RecyclerView) view.findViewById(R.id.rv_home_function_list);
        }
    }

}
