/*
 * Marker row that tells PrivateTeachDetailAdapter to show its TEACH_COMMENT_EMPTY view type.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter

class CommentEmpty : MultiItemEntity{
    override val itemType: Int get() = PrivateTeachDetailAdapter.TEACH_COMMENT_EMPTY
}
