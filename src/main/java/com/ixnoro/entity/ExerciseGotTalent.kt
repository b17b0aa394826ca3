/*
 * Holds one user's profile summary as immutable values with generated equality.
 */
package com.ixnoro.entity

data class ExerciseGotTalent(
        val avatar: String,
        val comment: String,
        val createScore: Int,
        val fansNum: Int,
        val nickname: String,
        val userId: Int
)
