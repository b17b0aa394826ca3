/*
 * Shows a vertical list of card categories, where each outer row holds one group of CardInfo items
 * under a vertical title, with a nested RecyclerView of that group's cards. update swaps in the
 * whole list of groups and redraws every row, and the category title comes from the first card of
 * a group. Taps in a nested list are filtered through FastClickUtils and then passed, as the
 * tapped CardInfo, to the listener set by setOnShopClassItemClickListenter.
 */
package com.ixnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnoro.R;
import com.ixnoro.adapter.my.HHCCardClassItemAdapter;
import com.ixnoro.api.model.act.CardInfo;
import com.ixnoro.utils.FastClickUtils;

import java.util.List;

/**
 * VIP卡分类列表适配器
 */
public class HHCCardShopClassAdapter extends RecyclerView.Adapter<HHCCardShopClassAdapter.DataViewHolder> {

    //数据定义
    private Context mContext;
    /**
     * One inner list per outer row; may be null, in which case getItemCount returns 0.
     */
    private List<List<CardInfo>> data;
    /**
     * Optional; while it is null, card taps are dropped.
     */
    private OnShopClassItemClickListenter listener;

    public interface OnShopClassItemClickListenter {
        //点击卡片
        void onItemClick(CardInfo cardInfo);
    }

    public void update(List<List<CardInfo>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    //构造函数
    public HHCCardShopClassAdapter(Context context) {
        this.mContext = context;
    }

    //实例VH
    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hhc_card_shopclass_item, parent, false);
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
        if (data.size() > 0) {
            // Each row uses the group at its own position; an empty group leaves the title
            // untouched but still gets a nested adapter.
            List<CardInfo> list = data.get(position);
            if (list.size() > 0)
            {
                //判断分类类型 0：次卡  1：私教包月 2私教次卡
                CardInfo info = list.get(0);
                // Titles have one character per line so they read vertically; any style other than
                // 0 or 1 falls to the third title.
                if(info.getShopClassStyle() == 0)
                    dataViewHolder.tv_class_shopClass_title.setText("品\n质\n次\n卡");
                else {
                    if(info.getShopClassStyle() == 1)
                        dataViewHolder.tv_class_shopClass_title.setText("私\n教\n包\n月");
                    else
                        dataViewHolder.tv_class_shopClass_title.setText("私\n教\n次\n卡");
                }
            }
            //给子级RV赋值
            RecyclerView rv =  dataViewHolder.rv_vipCenter_shopClass;
            // A new nested adapter is created on every bind, so a recycled row never shows the
            // previous group's cards.
            HHCCardClassItemAdapter adapter = new HHCCardClassItemAdapter();
            rv.setAdapter(adapter);
            adapter.setList(list);
            // Each nested item animation is slowed to 1000 ms.
            rv.getItemAnimator().setAddDuration(1000);
            rv.getItemAnimator().setChangeDuration(1000);
            rv.getItemAnimator().setMoveDuration(1000);
            rv.getItemAnimator().setRemoveDuration(1000);
            rv.getLayoutManager().scrollToPosition(position);

            //判断选中哪个跳转
            int num = 0;
            // Finds the last selected card: with cards 0 and 2 selected num ends at 2, and with
            // none selected it stays 0, which is where the nested list scrolls.
            for(int i=0;i<list.size();i++) {
                if(list.get(i).isSelected())
                    num = i;
            }
            rv.getLayoutManager().scrollToPosition(num);

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    if (FastClickUtils.isFastClicked()) {
                        return;
                    }
                    // The click position indexes the captured group list, the same list handed to
                    // the nested adapter, so the two always line up.
                    CardInfo cardInfo = list.get(position);
                    if (listener != null) {
                        listener.onItemClick(cardInfo);
                    }
                }
            });
        }
    }

    //点击事件
    public void setOnShopClassItemClickListenter(OnShopClassItemClickListenter listener) {
        this.listener = listener;
    }

    //列表长度
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    //ViewId
    @Override
    public long getItemId(int position) {
        return position;
    }

    //VH实例化
    class DataViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_class_shopClass_title;
        public RecyclerView rv_vipCenter_shopClass;

        public DataViewHolder(View view) {
            super(view);
            tv_class_shopClass_title = (TextView) view.findViewById(R.id.tv_class_shopClass_title);
            rv_vipCenter_shopClass = (RecyclerView) view.findViewById(R.id.rv_vipCenter_shopClass);
        }
    }

}
