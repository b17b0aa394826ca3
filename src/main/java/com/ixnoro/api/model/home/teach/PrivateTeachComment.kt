/*
 * Carries one comment record for display in a multi-item list, with author details, a reply and a
 * list of attached picture URLs.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter

data class PrivateTeachComment(
    val assess: Int,
    val avatar: String,
    val class_name: String,
    val comment: String,
    val comment_reply: String,
    val comment_id: Int,
    val create_time: String,
    val nickname: String,
    val stuPicList: List<StuPic>,
    val user_id: Int
) : MultiItemEntity {
    data class StuPic(
        val pic_url: String
    )

    /**
     * Always returns the adapter's TEACH_COMMENT constant, so every instance is placed under that
     * view type.
     */
    override val itemType: Int
        get() = PrivateTeachDetailAdapter.TEACH_COMMENT
}
