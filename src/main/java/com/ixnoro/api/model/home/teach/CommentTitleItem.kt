/*
 * Header row for PrivateTeachDetailAdapter, typed TEACH_COMMENT_TITLE, that carries a list of
 * title ids.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter

data class CommentTitleItem(val titleIdList: List<Int>) : MultiItemEntity {
    override val itemType get() = PrivateTeachDetailAdapter.TEACH_COMMENT_TITLE
}
