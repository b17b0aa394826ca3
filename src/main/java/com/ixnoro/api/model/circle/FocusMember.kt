package com.ixnoro.api.model.circle

/**
 * 关注客户
 */
data class FocusMember(
    val avatar: String,
    val isFocus: Int,
    val nickname: String,
    val userId: Int
)
