/*
 * Binds one course cell of the private coach detail grid from a TeacherClass item, showing its
 * picture, name and price. It also sets mirrored outer margins so cells alternate between left and
 * right columns. The column is chosen by the distance from the nearest course title row above,
 * which is remembered in lastPosition across convert calls. That value is only updated when the
 * course directly below a title is bound, so parity for later courses depends on that cell having
 * been bound first.
 */
package com.ixnoro.adapter.home.teach.provider

import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.makeramen.roundedimageview.RoundedImageView

/**
 * @function 教练相关课程
 */
class TeachCourseProvider : BaseItemProvider<MultiItemEntity>() {

    /**
     * Adapter position of the title row last seen directly above a bound course, or -1 before any
     * has been seen; shared by every cell this provider binds.
     */
    var lastPosition = -1

    override val itemViewType: Int
        get() = PrivateTeachDetailAdapter.TEACH_COURSE_RV


    override val layoutId: Int
        get() = R.layout.item_coach_course

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        // Position 0 has no row above it. For the others, a title directly above marks the start
        // of a new course group.
        if (helper.adapterPosition > 0) {
            val temp = getAdapter()?.getItem(helper.adapterPosition - 1)
            if (temp != null && temp.itemType == PrivateTeachDetailAdapter.TEACH_COURSE_TITLE) {
                lastPosition = helper.adapterPosition - 1
            }
        }

        // Example: a title at 4 makes course 5 odd (left column: 15dp left, 5dp right) and course
        // 6 even (right column: 5dp left, 15dp right). A negative difference yields 0 or -1 and
        // takes the else branch.
        if ((helper.adapterPosition - lastPosition) % 2 == 1) {
            val params1 = helper.itemView.findViewById<LinearLayout>(R.id.coach_course_ll)
                    .layoutParams as GridLayoutManager.LayoutParams
            params1.leftMargin = context.resources.getDimension(R.dimen.dp_15).toInt()
            params1.rightMargin = context.resources.getDimension(R.dimen.dp_5).toInt()
            // Setting layoutParams back requests a new layout, so the changed margins take effect.
            helper.itemView.findViewById<LinearLayout>(R.id.coach_course_ll).layoutParams = params1
        } else {
            val params1 = helper.itemView.findViewById<LinearLayout>(R.id.coach_course_ll)
                    .layoutParams as GridLayoutManager.LayoutParams
            params1.leftMargin = context.resources.getDimension(R.dimen.dp_5).toInt()
            params1.rightMargin = context.resources.getDimension(R.dimen.dp_15).toInt()
            helper.itemView.findViewById<LinearLayout>(R.id.coach_course_ll).layoutParams = params1
        }
        // Only TeacherClass items get content; any other item keeps just the margins set above.
        when (item) {
            is PrivateCoachDetail.TeacherClass -> {


                ImageLoader.load(context, item.class_pic, helper.getView<RoundedImageView>(R.id.trainer_header_iv))

                helper.setText(R.id.title_tv, item.class_name)
                // The price is joined after a yuan sign exactly as it is stored, with no
                // formatting.
                helper.setText(R.id.teach_hour_tv, "￥" + item.class_price)
                val buyBtn: Button = helper.getView(R.id.buy_btn)

            }
        }
    }

}
