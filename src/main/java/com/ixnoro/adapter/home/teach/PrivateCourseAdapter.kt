/*
 * Binds each course a private coach teaches into a row: its picture, its name, and its price
 * prefixed with a full-width ￥.
 */
package com.ixnoro.adapter.home.teach

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 私教课程列表适配器: one course a coach teaches (picture, name, price).
 * */
class PrivateCourseAdapter(layoutResId: Int = R.layout.item_coach_course) :
    BaseQuickAdapter<PrivateCoachDetail.TeacherClass, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: PrivateCoachDetail.TeacherClass) {
        // This ImageLoader from com.framwork.utils takes the adapter's context, then the URL, then
        // the target view.
        ImageLoader.load(context, item.class_pic, holder.getView<RoundedImageView>(R.id.trainer_header_iv))
        holder.setText(R.id.title_tv, item.class_name)
        // class_price is joined to the ￥ sign as it is, with no formatting.
        holder.setText(R.id.teach_hour_tv, "￥" + item.class_price)
    }
}
