/*
 * Section-list item for the adapter library, where isHeader decides whether a row is drawn as a
 * section header or as a content entry.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.SectionEntity

class UserArchievement(
    override val isHeader: Boolean,
    val cover: String,
    val isArchieved: Boolean,
    val archieveNum: Int,
    val archieveLevel: String
):SectionEntity
