/*
 * Renders a user's booked courses as a multi-type list. Each MyCourse supplies its own view type,
 * which selects one of the five layouts registered in the constructor. convert() then fills that
 * layout's text fields from the course. Four child view ids are registered, so button taps in any
 * row reach the adapter's child-click listener.
 */
package com.ixnoro.adapter.motion;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.api.model.motion.MyCourse;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class MotionMyAdapter extends BaseMultiItemQuickAdapter<MyCourse, BaseViewHolder> {

  public MotionMyAdapter(List<MyCourse> data) {
    super(data);
    addChildClickViewIds(R.id.motion_treadmill_tv);
    addChildClickViewIds(R.id.btn_join_practice);
    addChildClickViewIds(R.id.btn_imm_join);
    addChildClickViewIds(R.id.motion_course_fitness_start_btn);
    // The type codes map to layouts as follows: 0 is group, 1 is private, 2 is small team, 3 is
    // video and 4 is fitness. Registration order does not matter, because lookup is by code.
    addItemType(0, R.layout.item_motion_group_course);
    addItemType(1, R.layout.item_motion_private_course);
    addItemType(3, R.layout.item_motion_video_course);
    addItemType(2, R.layout.item_motion_small_team_course);
    addItemType(4, R.layout.item_motion_fitness_course);
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void convert(@NotNull BaseViewHolder helper, MyCourse item) {
    // Each case writes to the view ids of its own layout, so a type code and its layout must stay
    // paired with the addItemType call above.
    switch (helper.getItemViewType()) {
      case 0:
        helper.setText(R.id.course_title, item.getClass_name());
        helper.setText(R.id.motion_course_private_store_tv, item.getShop_name());
        // For example, nickname "A", date "05-12" and time "10:00" give "A|05-12 10:00".
        helper.setText(R.id.tv_time, item.getNickname() + "|" + item.getDate() + " " + item.getTime());
        break;
      case 1:
        // For private rows the nickname, not the class name, goes in the title slot.
        helper.setText(R.id.course_title, item.getNickname());
        helper.setText(R.id.motion_course_private_content_tv, item.getClass_name());
        helper.setText(R.id.motion_course_private_store_tv, item.getShop_name() + "|" + item.getDate() + " " + item.getTime());
        break;
      case 3:
        helper.setText(R.id.course_title, item.getClass_name());
        helper.setText(R.id.motion_course_private_content_tv, item.getDate());
        helper.setText(R.id.motion_course_private_store_tv, item.getShop_name() + " | " + item.getDate() + " " + item.getTime());
        break;
      case 2:
        helper.setText(R.id.course_title, item.getClass_name());
        // Small-team rows show a begin-end range instead of one time, e.g. "A | 05-12
        // 09:00-10:00".
        helper.setText(R.id.tv_timeandpri, item.getNickname() + " | " + item.getDate() + " " + item.getClass_begin_time() + "-" + item.getClass_end_time());
        helper.setText(R.id.motion_course_private_store_tv, item.getShop_name());
        // Only small-team and fitness rows get the fixed label 取消课程 (cancel course) on the order
        // button.
        helper.setText(R.id.motion_course_order_tv, "取消课程");
        break;
      case 4:
        helper.setText(R.id.course_title, item.getNickname());
        helper.setText(R.id.motion_course_private_content_tv, item.getDate());
        helper.setText(R.id.motion_course_private_store_tv, item.getShop_name() + " | " + item.getTime());
        helper.setText(R.id.motion_course_order_tv, "取消课程");
        break;
    }
  }

}
