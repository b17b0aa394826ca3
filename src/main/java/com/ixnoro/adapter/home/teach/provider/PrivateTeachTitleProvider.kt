/*
 * Shows the course section heading in the coach detail list by writing a PrivateTeachTitleItem's
 * title into the header layout. Items of any other class leave the row as inflated.
 */
package com.ixnoro.adapter.home.teach.provider

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.PrivateTeachTitleItem

/**
 * 私教详情课程标题Provider
 * */
class PrivateTeachTitleProvider : BaseItemProvider<MultiItemEntity>() {

    /**
     * Uses TEACH_COURSE_TITLE, so the grid span lookup gives this heading the full row width.
     */
    override val itemViewType: Int
        get() = PrivateTeachDetailAdapter.TEACH_COURSE_TITLE

    override val layoutId: Int
        get() = R.layout.header_course_title

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is PrivateTeachTitleItem) {
            helper.setText(R.id.course_title_tv, item.title)
        }
    }
}
