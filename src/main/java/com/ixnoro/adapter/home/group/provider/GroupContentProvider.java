/*
 * Binds one course row with the teacher avatar, class name, a booked-over-capacity count, a
 * progress bar with a marker placed along it, a popularity tag, teacher and time text, and an
 * action button label chosen from the course's operate flag. Tapping the row opens the course
 * detail screen with the class id, teacher id and shop name.
 */
package com.ixnoro.adapter.home.group.provider;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framwork.utils.ImageLoader;
import com.ixnoro.R;
import com.ixnoro.adapter.home.group.GroupAdapter;
import com.ixnoro.api.model.home.group.GroupCourse;
import com.ixnoro.module.home.group.GroupDetailActivity;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.SPUtils;

import org.jetbrains.annotations.NotNull;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupContentProvider extends BaseNodeProvider {

    private final String TAG = GroupContentProvider.class.getSimpleName();

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        LogAppUtil.d(TAG, "data=" + baseNode);
        // The cast holds because GroupAdapter routes only GroupCourse nodes to this view type.
        GroupCourse node = (GroupCourse) baseNode;
        CircleImageView civ = baseViewHolder.getView(R.id.group_header_iv);
        ImageLoader.load(getContext(), node.getTeacher_avatar(), civ);
        baseViewHolder.setText(R.id.group_name_tv, node.getClass_name());
        RelativeLayout rl = baseViewHolder.getView(R.id.group_pb_rl);
        TextView tv = baseViewHolder.getView(R.id.group_status_tv);
        View view = baseViewHolder.getView(R.id.group_pb_v);
        ProgressBar pb = baseViewHolder.getView(R.id.group_count_pb);
        // getWidth returns 0 until the container has been laid out, and then the marker margin set
        // below is 0 as well.
        int totalWidth = rl.getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int class_num = node.getClass_num();
        int buynum = node.getBuynum();
        // booked / capacity counter
        baseViewHolder.setText(R.id.group_count_tv, buynum + "/" + class_num);
        // Full capacity takes the strong tag, more than half takes the slight one, and otherwise
        // the tag is hidden. With capacity 10, 10 booked gives the strong tag, 6 gives the slight
        // one and 5 gives none, since 5 is not above 10 / 2. Integer division lets capacity 5 show
        // the slight tag from 3 booked. Capacity 0 with 0 booked counts as full.
        if(buynum == class_num) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.course_heat_bg);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.course_heat));
        } else if(buynum > class_num / 2) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.course_heat_small_bg);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            tv.setVisibility(View.GONE);
        }
        pb.setMax(class_num);
        pb.setProgress(buynum);
        // The marker's left margin is the booked share of the container width: 300 px wide with 3
        // of 10 booked gives 90 px. The multiply runs before the divide so integer division does
        // not round the share to 0; a capacity of 0 gives a margin of 0.
        lp.leftMargin = class_num != 0 ? totalWidth * buynum / class_num : 0;
        view.setLayoutParams(lp);
        String name = node.getTeacher_name();
        String time = node.getClass_begin_time() + "-" + node.getClass_end_time();
        baseViewHolder.setText(R.id.group_time_tv, name + " | " + time);
        Button btn = baseViewHolder.getView(R.id.group_btn);
        // The operate flag picks the button label. Flags 3 and 4, and flag 0 with a stored role
        // other than 1, show the queue label when the course is full and the order label
        // otherwise. Flags 1, 2, 5 and 6 use fixed labels.
        switch (node.getOperate_flag()) {
            case 0: {
                // Role value 1, which is also the default passed to SPUtils.get, gets a fixed
                // label whatever the booking count.
                if ((int) SPUtils.get("role", 1) == 1) {
                    btn.setText("报名");
                } else {
                    if (node.getBuynum() == node.getClass_num()) {
                        btn.setText(getContext().getString(R.string.home_course_queue));
                    } else {
                        btn.setText(getContext().getString(R.string.home_course_order));
                    }
                }
                break;
            }
            case 1:
                btn.setText("取消预约");
                break;
            case 2:
                btn.setText("取消排队");
                break;
            case 3: {
                if (node.getBuynum() == node.getClass_num()) {
                    btn.setText(getContext().getString(R.string.home_course_queue));
                } else {
                    btn.setText(getContext().getString(R.string.home_course_order));
                }
                break;
            }
            case 4:
                if(node.getBuynum() == node.getClass_num()) {
                    btn.setText(getContext().getString(R.string.home_course_queue));
                } else {
                    btn.setText(getContext().getString(R.string.home_course_order));
                }
                break;
            case 5:
                btn.setText("已失效");
                break;
            case 6:
                btn.setText("已签到");
                break;
            // Any other flag leaves the button's current text as it is.
            default:
                break;
        }
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        GroupCourse node = (GroupCourse) data;
        Intent intent = new Intent(getContext(), GroupDetailActivity.class);
        // The class id and teacher id are turned into strings by appending an empty string, so all
        // three extras are strings.
        intent.putExtra("class_id", node.getClass_id() + "");
        intent.putExtra("teacher_id", node.getClass_teacher() + "");
        intent.putExtra("shop_name", node.getShop_name());
        getContext().startActivity(intent);
    }

    @Override
    public int getItemViewType() {
        return GroupAdapter.TYPE_GROUP_CONTENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_content;
    }
}
