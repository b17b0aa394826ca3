package com.ixnoro.api.model.circle

/**
 * 说说详情
 */
data class PostDetail(
    val avatar: String = "", //	头像
    var commentNum: Int, //	评论数
    val comment_id: String = "", //	评论ID
    val content: String, //	内容
    val create_time: String, //	时间
    var favorNum: Int, //	点赞数
    var favor_flag: Int, //	1-已点赞 2-未点赞
    val nickname: String, //	昵称
    val role: Int,
    val user_id: String = "", //	用户ID
    val vipOnline: Int, //	VIP标志（1-普通用户,2-黄骠骑 3-紫骠骑,4-黑骠骑）
    var jointCardVip: Int = 0, // 是否开通联名卡 1-开通了  2-未开通
    val list: List<ReToComment> = emptyList(), // 回复预览
)
