/*
 * Section item: header flag, title, and an optional question entry.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.SectionEntity

class QuestionSection(
    override val isHeader: Boolean,
    val title: String,
    val query:QuestionEntity?
): SectionEntity{
}
