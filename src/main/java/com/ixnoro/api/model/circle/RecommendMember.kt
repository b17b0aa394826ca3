/*
 * Holds one member entry with counts and focus state; only jointCardVip and focusCount have
 * defaults.
 */
package com.ixnoro.api.model.circle

/**
 * Only isFocus and jointCardVip are var, so they can change without copy; user_id and userId are
 * separate fields.
 */
data class RecommendMember(
        val avatar: String,
        val commentCount: Int,
        val fansNum: Int,
        val favorCount: Int,
        val msgcount: Int,
        val nickname: String,
        val comment: String,
        val role: Int,
        val user_id: Int,
        val userId: Int,
        val vipOnline: Int,
        var isFocus: Int,
        var jointCardVip: Int = 0,
        val focusCount: Int = 0 // 关注数
)
