/*
 * Holds a titled text entry whose content may be null, and reports TEACH_CONTENT as its item type
 * for the detail list.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter

data class PrivateTeachItem(
    val title: String,
    val content: String?
) : MultiItemEntity {

    override val itemType: Int
        get() = PrivateTeachDetailAdapter.TEACH_CONTENT
}
