/*
 * Binds the views of MiniDetailActivity.HeaderViewHolder to their layout ids and releases them
 * again. The constructor fills every annotated field of the holder from the given source view, and
 * unbind() nulls the same thirteen fields. The holder stays bound until unbind() is called, and
 * unbind() works only once.
 */
package com.ixnoro.module.home.mini;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class MiniDetailActivity$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind(); null marks the binding as already released.
     */
    private MiniDetailActivity.HeaderViewHolder target;

    /**
     * Each lookup searches the subtree of source by id and casts the view to the given class. The
     * quoted field name is used in the error message if the id is missing or the view has another
     * type, so the header layout must contain all thirteen ids with matching view types.
     */
    public MiniDetailActivity$HeaderViewHolder_ViewBinding(MiniDetailActivity.HeaderViewHolder target, View source) {
        this.target = target;
        target.ruleTv = Utils.findRequiredViewAsType(source, R.id.rule_tv, "field 'ruleTv'", TextView.class);
        target.headerIv = Utils.findRequiredViewAsType(source, R.id.group_show_iv, "field 'headerIv'", ImageView.class);
        target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.group_name_tv, "field 'groupNameTv'", TextView.class);
        target.tagFl = Utils.findRequiredViewAsType(source, R.id.group_evaluate_tag_fl, "field 'tagFl'", TagFlowLayout.class);
        target.orderTv = Utils.findRequiredViewAsType(source, R.id.group_order_tv, "field 'orderTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.group_time_tv, "field 'timeTv'", TextView.class);
        target.positionTv = Utils.findRequiredViewAsType(source, R.id.group_position_tv, "field 'positionTv'", TextView.class);
        target.groupCourseContentTv = Utils.findRequiredViewAsType(source, R.id.group_course_content_tv, "field 'groupCourseContentTv'", TextView.class);
        target.coachHeaderCiv = Utils.findRequiredViewAsType(source, R.id.coach_header_civ, "field 'coachHeaderCiv'", CircleImageView.class);
        target.coachNameTv = Utils.findRequiredViewAsType(source, R.id.coach_name_tv, "field 'coachNameTv'", TextView.class);
        target.groupRb = Utils.findRequiredViewAsType(source, R.id.group_rb, "field 'groupRb'", RatingBar.class);
        target.commentTitleTv = Utils.findRequiredViewAsType(source, R.id.group_course_evaluate_title_tv, "field 'commentTitleTv'", TextView.class);
        target.contactCoachTv = Utils.findRequiredViewAsType(source, R.id.contact_coach_tv, "field 'contactCoachTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // The holder is copied to a local and the field is cleared before any view is released. A
        // second unbind() then finds null and throws instead of nulling the fields again.
        MiniDetailActivity.HeaderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Dropping these references lets the header views be collected. On the Kotlin side the
        // fields are lateinit, so reading one after unbind throws.
        target.ruleTv = null;
        target.headerIv = null;
        target.groupNameTv = null;
        target.tagFl = null;
        target.orderTv = null;
        target.timeTv = null;
        target.positionTv = null;
        target.groupCourseContentTv = null;
        target.coachHeaderCiv = null;
        target.coachNameTv = null;
        target.groupRb = null;
        target.commentTitleTv = null;
        target.contactCoachTv = null;
    }
}
