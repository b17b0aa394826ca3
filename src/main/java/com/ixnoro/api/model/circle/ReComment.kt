/*
 * Holds one comment entry with author fields and re-prefixed fields; strings default to empty,
 * while most Int fields must be passed.
 */
package com.ixnoro.api.model.circle

/**
 * Only favorNum, favor_flag and jointCardVip are var, so they can change in place.
 */
data class ReComment(
        val avatar: String = "",
        val commentNum: Int,
        val comment_id: String = "",
        val content: String = "",
        val create_time: String = "",
        var favorNum: Int,
        var favor_flag: Int,
        val nickname: String = "",
        val reContent: String = "",
        val reNickname: String = "",
        val re_user_id: String = "",
        val role: Int,
        val user_id: String = "",
        val vipOnline: Int,
        var jointCardVip: Int = 0
)
