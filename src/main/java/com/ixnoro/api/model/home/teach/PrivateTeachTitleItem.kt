/*
 * Wraps a title string as a list item with a fixed item type, so the multi-type adapter gives
 * every title row the same layout.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A section title row of the coach detail list ("courses taught", "student comments").
 */
data class PrivateTeachTitleItem(val title: String) : MultiItemEntity {
    override val itemType: Int
        get() = 3 // PrivateTeachDetailAdapter.TEACH_COURSE_TITLE
}
