/*
 * Plain holder for a topic's detail, whose last four fields have defaults, so callers may leave
 * them out.
 */
package com.ixnoro.api.model.circle

/**
 * Only flag, isJoin and talkCount are var, so only they can change after construction.
 */
data class TalkDetail(
    val avatar: String,
    val createTime: String,
    val faceUrl: String,
    var flag: String,
    val group_name: String,
    val id: Int,
    val im_group_id: String,
    var isJoin : Int,
    val lookCount : Int,
    val maxMemberNum : Int,
    val messageCount: Int,
    val nickname: String,
    val talkName: String,
    val type: String,
    val identifying: String,
    val userId: String = "",
    val talk_name: String? = null, // 话题名称
    val talk_introduce: String? = null, // 话题简介
    var talkCount: Int = 0, // 参与人数
)
