/*
 * Binds a list of coach records into cards for a RecyclerView, each inflated from one layout that
 * holds several alternative sections. Every position except the last shows a coach card with name,
 * years of teaching, up to three specialties and a role label. The last position hides the card
 * and shows only an entry that opens the full coach list for the current store. Tapping a coach
 * card logs a "click_coach" analytics event and opens the coach detail screen for that teacher id.
 * setList changes the constructor's list in place, and setStore changes what later taps send.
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

import com.ixnoro.R;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.entity.CoachInfo;
import com.ixnoro.module.CoachDetailActivity;
import com.ixnoro.module.PersonalCoachListActivity;
import com.ixnoro.utils.DisplayUtils;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class NewHomeCoachAdapter extends RecyclerView.Adapter<NewHomeCoachAdapter.DataViewHolder> {

    /**
     * The caller's list, held by reference; setList clears and refills this same object, so it
     * must be mutable and the caller sees every change.
     */
    private List<CoachInfo> data;
    private Context mContext;
    /**
     * Sent as the "store" extra when the see-all entry is tapped. The listeners read this field at
     * tap time rather than at bind time.
     */
    private Store store;

    public NewHomeCoachAdapter(Context context, Store store, List<CoachInfo> data) {
        this.data = data;
        this.mContext = context;
        this.store = store;
    }

    /**
     * Copies the items into the held list instead of replacing it, then redraws every row.
     */
    public void setList(List<CoachInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Makes no notify call: rows that are already bound pick up the new store on their next tap,
     * because the listeners read the field when clicked.
     */
    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * Holds the views of every section in the item layout; onBindViewHolder decides which section
     * is visible. Binding always hides item_last1_layout and item_one_layout, though both still
     * get click listeners.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item_one_layout,item_last_layout, item_last1_layout;
        public ImageView header_civ, header1_civ;
        public LinearLayout item_layout;
        public TextView coach_name_tv, coach_slogan_tv, tv_coach_tag;
        public TextView coach_name1_tv, coach_slogan1_tv, tv_coach1_tag;
        public TextView tv_home_courseItemLookDetail;
        public TextView iv_shop_role;
        public ImageView iv_shop_keeper;
        public ImageView iv_shop_keeper1;

        public DataViewHolder(View itemView) {
            super(itemView);
            coach_name_tv =  itemView.findViewById(R.id.coach_name_tv);
            iv_shop_role = itemView.findViewById(R.id.iv_shop_role);
            coach_slogan_tv = itemView.findViewById(R.id.coach_slogan_tv);
            tv_coach_tag = itemView.findViewById(R.id.tv_coach_tag);
            header_civ = itemView.findViewById(R.id.header_civ);
            iv_shop_keeper = itemView.findViewById(R.id.iv_shop_keeper);
            item_layout = itemView.findViewById(R.id.item_layout);
            item_last_layout = itemView.findViewById(R.id.item_last_layout);
            item_last1_layout = itemView.findViewById(R.id.item_last1_layout);
            coach_name1_tv =  itemView.findViewById(R.id.coach_name1_tv);
            coach_slogan1_tv = itemView.findViewById(R.id.coach_slogan1_tv);
            tv_coach1_tag = itemView.findViewById(R.id.tv_coach1_tag);
            tv_home_courseItemLookDetail = itemView.findViewById(R.id.tv_home_courseItemLookDetail);
            header1_civ = itemView.findViewById(R.id.header1_civ);
            iv_shop_keeper1 = itemView.findViewById(R.id.iv_shop_keeper1);
            item_one_layout = itemView.findViewById(R.id.item_one_layout);
        }
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_new_coach,parent,false);
        return new DataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        final CoachInfo dataInfo = data.get(position);
        String coachAdept;

        // A null or empty list, or one with at most three specialties, is joined whole; longer
        // lists keep only the first three. Example: [yoga, pilates, boxing, spin] gives "yoga |
        // pilates | boxing"; null gives "".
        if (dataInfo.getAdept() == null || dataInfo.getAdept().isEmpty() || dataInfo.getAdept().size() <= 3) {
            coachAdept = dataInfo.getAdept() == null ? "" : TextUtils.join(" | ", dataInfo.getAdept());
        } else {
            coachAdept = TextUtils.join(" | ", dataInfo.getAdept().subList(0,3));
        }

        DisplayUtils.realWidth();
        DisplayUtils.dp2px(8);
        DisplayUtils.dp2px(120);

        // The last position always renders as the see-all entry, so that item's own coach data is
        // never shown. A one-item list shows only the entry.
        if (position == data.size()-1) {
            holder.item_layout.setVisibility(View.GONE);
            holder.item_last_layout.setVisibility(View.VISIBLE);
            holder.item_last1_layout.setVisibility(View.GONE);
            holder.item_one_layout.setVisibility(View.GONE);
        } else {
            holder.item_layout.setVisibility(View.VISIBLE);
            holder.item_last_layout.setVisibility(View.GONE);
            holder.item_last1_layout.setVisibility(View.GONE);
            holder.item_one_layout.setVisibility(View.GONE);

            holder.coach_name_tv.setText(dataInfo.getRealName());
            // A null teaching year shows as 0; a value of 5 gives "5年教学经验".
            holder.coach_slogan_tv.setText(dataInfo.getTeachingYear() == null ? "0年教学经验" : dataInfo.getTeachingYear()+"年教学经验");
            holder.tv_coach_tag.setText(coachAdept);
            ImageLoader.load(holder.header_civ, dataInfo.getTeacherPic());
            // Any value other than 1, including 0, falls back to the coach label.
            if (dataInfo.isShopManager() == 1) { //是否店长 1是
                holder.iv_shop_role.setText("店长");
            } else {
                holder.iv_shop_role.setText("教练");
            }
        }


        // Listeners are reattached on every bind, even on hidden sections, so a recycled holder
        // always acts for its current position and reads the store current at tap time.
        holder.item_last_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalCoachListActivity.class);
                intent.putExtra("store", store);
                mContext.startActivity(intent);
            }
        });

        holder.item_last1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalCoachListActivity.class);
                intent.putExtra("store", store);
                mContext.startActivity(intent);
            }
        });

        // dataInfo is captured at bind time, so the tap opens the coach most recently bound to
        // this holder.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                Map<String, Object> map = SPUtils.getUMClickMap();
                MobclickAgent.onEventObject(mContext, "click_coach", map);

                Intent intent = new Intent(mContext, CoachDetailActivity.class);
                intent.putExtra("teacher_id", dataInfo.getTeacherId());
                mContext.startActivity(intent);
            }
        });

        holder.item_one_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                Map<String, Object> map = SPUtils.getUMClickMap();
                MobclickAgent.onEventObject(mContext, "click_coach", map);

                Intent intent = new Intent(mContext, CoachDetailActivity.class);
                intent.putExtra("teacher_id", dataInfo.getTeacherId());
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * The position is used as the id, so an item's id changes whenever items before it are added
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
