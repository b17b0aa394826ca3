package com.ixnoro.api.model.circle

/**
 * Every field is non-null except where noted. userId defaults to an empty string, so it may be
 * omitted when constructing.
 */
data class TalkDetail(
    val avatar: String,
    val createTime: String,
    val faceUrl: String,
    val flag: String,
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
)
