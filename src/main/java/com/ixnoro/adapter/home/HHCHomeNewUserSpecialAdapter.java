/*
 * Banner adapter for new-user special items. Each page is inflated from a layout, and its holder
 * keeps a reference to the image view found in it. The list starts empty. update replaces every
 * item and loadMore appends; both then redraw the whole banner with notifyDataSetChanged.
 */
package com.ixnoro.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;
import com.ixnoro.entity.HHCHomeNewUserSpecialItemModel;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HHCHomeNewUserSpecialAdapter extends BannerAdapter<HHCHomeNewUserSpecialItemModel, HHCHomeNewUserSpecialAdapter.BannerViewHolder> {

    public void loadMore(List<HHCHomeNewUserSpecialItemModel> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void update(List<HHCHomeNewUserSpecialItemModel> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public HHCHomeNewUserSpecialAdapter() {
        // Passes a fresh, empty ArrayList so that the later clear and addAll calls on mDatas work
        // on a mutable list.
        super(new ArrayList<>());
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's recycler adds the returned view to the parent
        // itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.hhc_home_newuser_activity_view,parent,false);

        return new BannerViewHolder(view);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_home_item_special);
        }
    }

    @Override
    public void onBindView(BannerViewHolder holder, HHCHomeNewUserSpecialItemModel data, int position, int size) {
    }
}
