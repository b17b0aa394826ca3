/*
 * Renders the course section of the coach detail list as one row that holds a nested RecyclerView
 * backed by PrivateCourseAdapter. Each bind builds a fresh inner adapter and attaches it. It then
 * wires taps to open PrivateCourseDetailActivity with the tapped course and loads the item's list
 * last. Items that are not a PrivateCourseItem leave the row unbound.
 */
package com.ixnoro.adapter.home.teach.provider

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateCourseAdapter
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.api.model.home.teach.PrivateCourseItem
import com.ixnoro.module.home.personal.PrivateCourseDetailActivity

class PrivateCourseProvider : BaseItemProvider<MultiItemEntity>() {

    /**
     * Shares the TEACH_COURSE_RV id, which the detail adapter's span lookup gives a single column.
     */
    override val itemViewType: Int
        get() = PrivateTeachDetailAdapter.TEACH_COURSE_RV

    override val layoutId: Int
        get() = R.layout.item_private_coach_course

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is PrivateCourseItem) {
            // A new adapter on every bind means the nested list shows only this item's courses,
            // never those of a recycled row.
            val adapter = PrivateCourseAdapter(R.layout.item_coach_course)
            val courseRv = helper.getView<RecyclerView>(R.id.course_rv)
            RecyclerViewHelper.initRecyclerViewSV(context, courseRv, adapter, 2)
            courseRv.adapter = adapter
            adapter.addChildClickViewIds(R.id.apply_for_course_iv)
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The cast assumes every inner item is a PrivateCoachDetail.TeacherClass. It
                    // travels as the "teacher_class" extra, so it must be Serializable or
                    // Parcelable for putExtra to accept it.
                    val privateCourse = adapter.getItem(position) as PrivateCoachDetail.TeacherClass
                    context.startActivity(
                        Intent(
                            context,
                            PrivateCourseDetailActivity::class.java
                        ).putExtra("teacher_class", privateCourse)
                    )
                }
            })
            // The data is set after the adapter and listeners are attached, so the first layout
            // already has click handling.
            adapter.setList(item.list)
        }
    }
}
