package com.ixnoro.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the skipping history: a month header showing date, or an item showing record.
 */
class SkippingRecordSection(
    override val isHeader: Boolean,
    val date: String?,
    val record: ExerciseSkipItem
) : SectionEntity
