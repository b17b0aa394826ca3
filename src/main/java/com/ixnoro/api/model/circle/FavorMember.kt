package com.ixnoro.api.model.circle

/**
 * 点赞用户
 */
data class FavorMember(
    val avatar: String,
    val nickname: String,
    val readuser_id: Int,
    var isFocus: Int
)
