/*
 * Binds a sectioned motion list in which only header rows receive data. The header's MotionData
 * fills the run, calorie and class-count text fields and rebuilds a seven-tab calendar strip. The
 * constructor registers three child click ids so that taps on those views reach the host's
 * child-click listener. It also maps item types 3 and 4 to the group and private course layouts.
 */
package com.ixnoro.adapter.motion;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.ixnoro.R;
import com.ixnoro.api.model.motion.MotionData;
import com.ixnoro.module.mation.MotionSectionEntity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MotionAdapter extends BaseSectionQuickAdapter<MotionSectionEntity, BaseViewHolder> {

    public MotionAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.motion_treadmill_tv);
        addChildClickViewIds(R.id.btn_join_practice);
        addChildClickViewIds(R.id.btn_imm_join);
        // Section rows whose type code is 3 or 4 inflate these layouts; the header layout comes
        // from the constructor argument.
        addItemType(3, R.layout.item_motion_group_course);
        addItemType(4, R.layout.item_motion_private_course);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convertHeader(@NotNull BaseViewHolder helper, MotionSectionEntity item) {
        List<String> tabsName = new ArrayList<>();
        // The cast requires the header entity's object to be a MotionData; any other type throws
        // ClassCastException.
        MotionData info = (MotionData) item.getObject();
        // Distance, run count and rank are written only when run info exists; otherwise those
        // views keep whatever text they held before, which may come from an earlier bind of a
        // reused view.
        if(info.getUserRunInfo()!=null){
            helper.setText(R.id.motion_mileage_tv, "" + info.getUserRunInfo().getRun_dis());
            helper.setText(R.id.motion_time_tv, "" + info.getUserRunInfo().getRun_times());
            helper.setText(R.id.motion_rank_tv,"" + info.getUserRunInfo().getRank());
        }

        helper.setText(R.id.motion_consumption_tv, "" + info.getAllCalorie());
        helper.setText(R.id.motion_group_time_tv,"" + info.getTeamClassNum());
        helper.setText(R.id.motion_private_time_tv,"" + info.getPrivateClassNum());
        helper.setText(R.id.motion_small_group_time_tv,"" + info.getSmallClassNum());
        helper.setText(R.id.motion_video_time_tv,"" + info.getLiveClassNum());

        // Existing tabs are cleared, then seven tabs are appended on each header bind.
        ((TabLayout) helper.getView(R.id.motion_calendar_tl)).removeAllTabs();
        // Labels run from "tab\n0" to "tab\n6", and the newline puts each index on a second line.
        for (int i = 0; i < 7; i++){
            //处理数据
            tabsName.add("tab\n" + i);
            TabLayout tabLayout = helper.getView(R.id.motion_calendar_tl);
            tabLayout.addTab(tabLayout.newTab().setText(tabsName.get(i)));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NotNull BaseViewHolder helper, MotionSectionEntity item) {
    }

}
