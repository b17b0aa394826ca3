/*
 * Shows the coach's teaching-content block in the detail list by writing a PrivateTeachItem's
 * title and content into the coach info layout. Rows of any other class are left unbound. Its
 * TEACH_CONTENT type makes the grid span lookup give it the full row.
 */
package com.ixnoro.adapter.home.teach.provider

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.PrivateTeachItem

/**
 * 教学内容Provider
 * */
class TeachContentProvider : BaseItemProvider<MultiItemEntity>() {

    override val itemViewType: Int
        get() = PrivateTeachDetailAdapter.TEACH_CONTENT

    override val layoutId: Int
        get() = R.layout.item_coach_info

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is PrivateTeachItem) {
            helper.setText(R.id.group_course_content_title_tv, item.title)
            helper.setText(R.id.coach_info_content_tv, item.content)
        }
    }
}
