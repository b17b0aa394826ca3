package com.ixnoro.entity

/**
 * One row of the skipping-rope user list (selectSkipUserList); no caller reads its fields yet.
 */
data class ExerciseSkipItem(
    var id: Int = 0,
    var userId: String? = ""
)
