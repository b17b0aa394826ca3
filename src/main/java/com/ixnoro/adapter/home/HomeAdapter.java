/*
 * Renders a home-screen course list of three item types: group, video and small-class courses.
 * Group and small share one layout and video uses its own. For each item, convert fills the
 * teacher image, name and time line, then sets the join button's text, enabled state and
 * background from the item's status flags and seat counts. The join button is registered as a
 * child click target, so its taps reach the base adapter's child click listener rather than being
 * handled here.
 */
package com.ixnoro.adapter.home;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framwork.utils.ImageLoader;
import com.ixnoro.R;
import com.ixnoro.api.model.home.HomeCourse;
import com.ixnoro.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder> {
    private final String TAG = HomeAdapter.class.getSimpleName();

    /**
     * These must match the values HomeCourse returns from getItemType, because the base adapter
     * picks each row's layout by them.
     */
    public final static int TYPE_GROUP_COURSE = 1;
    public final static int TYPE_VIDEO_COURSE = 2;
    public final static int TYPE_SMALL_COURSE = 3;

    public HomeAdapter() {
        super();
        // Group and small courses share item_course, so both branches below may only touch views
        // in that layout.
        addItemType(TYPE_GROUP_COURSE, R.layout.item_course);
        addItemType(TYPE_SMALL_COURSE, R.layout.item_course);
        addItemType(TYPE_VIDEO_COURSE, R.layout.item_home_video_course);
        addChildClickViewIds(R.id.course_join_tv);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCourse item) {
        // Holders are recycled across items of the same type, so any view not set in a branch
        // keeps the previous item's content.
        switch (item.getItemType()) {
            case TYPE_SMALL_COURSE:
                CircleImageView courseHeaderIv = helper.getView(R.id.course_header_iv);
                ImageLoader.load(getContext(), item.getTeacher_pic(), courseHeaderIv);
                helper.setText(R.id.course_name_tv, item.getClass_name());
                // The small-course line joins the "小班课" (small class) label, begin and end time,
                // and nickname with " | ".
                helper.setText(R.id.course_content_tv, "小班课 | " + item.getClass_begin_time()
                        + "-" + item.getClass_end_time() + " | " + item.getNickname());

                // Flag 0 is buy, 1 is reserve, 2 is already bought and 3 is already reserved. Any
                // other value shows the buy label on a disabled button.
                int smallFlag = item.getFlag();
                switch (smallFlag) {

                    case 0://购买/报名
                        int role_small = (int) SPUtils.get("role", 1);
                        helper.setText(R.id.course_join_tv, "购买");
                        // The course counts as full only when number equals class_num exactly; for
                        // example, 10 of 10 disables the button, while 9 of 10 enables it.
                        if (item.getNumber() == item.getClass_num()) {
                            // The cancel background is set when full; the else branch sets the join
                            // background back for a recycled holder.
                            helper.setBackgroundResource(R.id.course_join_tv, R.drawable.course_join_cancel_round_bg);
                            helper.setEnabled(R.id.course_join_tv, false);
                        } else {
                            helper.setBackgroundResource(R.id.course_join_tv, R.drawable.course_join_round_bg);
                            helper.setEnabled(R.id.course_join_tv, true);
                        }
                        break;
                    case 1:

                        helper.setText(R.id.course_join_tv, "预约");
                        if (item.getNumber() == item.getClass_num()) {
                            helper.setBackgroundResource(R.id.course_join_tv, R.drawable.course_join_cancel_round_bg);
                            helper.setEnabled(R.id.course_join_tv, false);
                        } else {
                            helper.setBackgroundResource(R.id.course_join_tv, R.drawable.course_join_round_bg);
                            helper.setEnabled(R.id.course_join_tv, true);
                        }
                        break;
                    case 2://已购买

                        helper.setText(R.id.course_join_tv, "已购买");
                        helper.setEnabled(R.id.course_join_tv, false);
                        break;
                    case 3:
                        helper.setText(R.id.course_join_tv, "已预约");
                        helper.setEnabled(R.id.course_join_tv, false);
                        break;
                    default:
                        // Unknown flags still read "购买" (buy) but cannot be tapped.
                        helper.setText(R.id.course_join_tv, "购买");
                        helper.setEnabled(R.id.course_join_tv, false);
                        break;

                }
                break;
            case TYPE_GROUP_COURSE:
                // Group courses use teacher_avatar and teacher_name, whereas small courses use
                // teacher_pic and nickname.
                CircleImageView courseIv = helper.getView(R.id.course_header_iv);
                ImageLoader.load(getContext(), item.getTeacher_avatar(), courseIv);
                helper.setText(R.id.course_name_tv, item.getClass_name());
                helper.setText(R.id.course_content_tv, item.getTeacher_name() + " | " + item.getClass_begin_time()
                        + "-" + item.getClass_end_time());
                /**
                 * 判断预约状态：
                 0：待预约，
                 1：已预约，
                 2：已排队
                 */
                switch (item.getOperate_flag()) {
                    case 0:
                        //立即预约
                        int role = (int) SPUtils.get("role", 1);
                        // The role comes from shared preferences and defaults to 1. Role 1 always
                        // sees "报名" (sign up) whatever the seat count; other roles see the queue
                        // label when buynum equals class_num and the order label otherwise.
                        if (role == 1) {
                            helper.setText(R.id.course_join_tv, "报名");
                        } else {
                            //满了 ， 你往哪里跳
                            if (item.getBuynum() == item.getClass_num()) {
                                helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_queue));
                            } else {
                                helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_order));
                            }
                        }
                        break;
                    case 1:
                        helper.setText(R.id.course_join_tv, "已预约");
                        break;
                    case 2:
                        helper.setText(R.id.course_join_tv, "已排队");
                        break;
                    // Flags 5 and 6 show the breach and signed string resources, and 3 and 4 get
                    // the same full-or-open check as an unreserved course. The switch has no
                    // default, so any other flag leaves the button with the text from the holder's
                    // previous bind.
                    case 5:
                        helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_breach));
                        break;
                    case 6:
                        helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_signed));
                        break;
                    case 3:
                    case 4:
                        //满了 ， 你往哪里跳
                        if (item.getBuynum() == item.getClass_num()) {
                            helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_queue));
                        } else {
                            helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_order));
                        }
                        break;

                }
                break;
            case TYPE_VIDEO_COURSE:
                CircleImageView courseClassIv = helper.getView(R.id.course_header_iv);
                ImageLoader.load(getContext(), item.getClass_url(), courseClassIv);
                helper.setText(R.id.course_name_tv, item.getClass_name());
                helper.setText(R.id.course_content_tv, "视频课 | " + item.getClass_begin_time()
                        + "-" + item.getClass_end_time());
                // Remaining seats are class_num minus buynum; 20 and 15 gives "剩余5个名额" (5 places
                // left), and the result goes negative if buynum exceeds class_num.
                helper.setText(R.id.course_remin_tv, "剩余" + (item.getClass_num() - item.getBuynum()) + "个名额");
                int operate_flag = item.getOperate_flag();
                TextView bt = helper.getView(R.id.course_join_tv);
                // Unlike group courses, flag 3 goes straight to the order label without a fullness
                // check, and flags 2 and 4 match no case, so the button keeps its earlier text.
                switch (operate_flag) {
                    case 0:
                        //立即预约
                        helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_order));
                        break;
                    case 1:
                        helper.setText(R.id.course_join_tv, "已预约");
                        break;
                    case 3:
                        helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_order));
                        break;
                    case 5:
                        helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_breach));
                        break;
                    case 6:
                        helper.setText(R.id.course_join_tv, getContext().getString(R.string.home_course_signed));
                        break;
                }
                break;
        }
    }
}
