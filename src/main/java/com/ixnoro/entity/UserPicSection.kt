/*
 * Adapter section item grouping a mutable list of UserPic entries under one date string.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.SectionEntity

class UserPicSection(
    override val isHeader: Boolean,
    val date: String,
    val imgList: MutableList<UserPic>
):SectionEntity
