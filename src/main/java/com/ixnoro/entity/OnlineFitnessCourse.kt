/*
 * Holds one named column of courses and its tags, for passing between Android components.
 */
package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OnlineFitnessCourse(
    val columnName: String = "",
    val courseList: List<Course?>?,
    val size: Int,
    val smallId: String = "",
    val tags: List<String>?
) : Parcelable
