package com.ixnoro.api.model.home.teach

/**
 * Holds a coach choice with its avatar, nickname, teacher id and is_main value.
 */
data class SelectCoach(
    val avatar: String,
    val is_main: Int,
    val nickname: String,
    val teacherId: Int
)
