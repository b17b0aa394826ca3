/*
 * Wraps one ExerciseHistory for a sectioned list, flagging header rows with their date.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.SectionEntity

class ExerciseHistorySection(override val isHeader: Boolean, val date: String?, val course: ExerciseHistory) : SectionEntity
