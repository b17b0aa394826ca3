package com.ixnoro.api.model.circle

import com.ixnoro.entity.TalkByMsgDTO

/**
 * Circle post or feed item. Only postPic is required; every other field defaults, mostly to "" or
 * 0, so a missing value reads as "not set", not null. Flags are Int 0/1 codes. istop and private
 * are numeric codes kept as Strings, defaulting to "0", so compare them as strings. videoType
 * defaults to 2, portrait, not 0.
 */
data class PostInfo(
    val postPic: List<String>,
    val cover: String = "",
    val createUser: String = "",
    val position: String = "",
    val productName: String = "",
    val shareId: String = "",
    val trainNum: Int = 0,
    var picType: String = "", // 帖子或培训对应的图片 视频比例 1 9:16  2 1:1
    var avatar: String = "",
    var commentCount: Int = 0,
    var content: String = "", // 本文
    var coterieName: String = "", // 店名【专业工作服】
    var coteriePic: String = "", // 照片/图标地址 []
    var coterie_id: String = "", // 圈子ID
    var create_time: String = "",
    var favorCount: Int = 0,
    var favorUsers: List<FavorMember> = emptyList(), // 点赞的人
    var isCollect: Int = 0, // 0 没收藏 1收藏
    var isFavor: Int = 0, // 0没点赞 1点赞
    var isFocus: Int = 0, // 0没关注 1关注
    var istop: String = "0", // 是否置顶 0不置顶1帖子置顶2活动置顶3动态置顶
    var msgId: Int = 0, // 消息ID
    var msgType: Int = 0, // 消息类型 0普通、 1视频、2 直播
    var nickname: String = "", // 昵称
    var postCover: String = "", // 封面视频
    var postVideo: String = "", // 视频地址
    var `private`: String = "0", // 是否私密 0公开 1私有 2指定某我看
    var refining: Int = 0, // 是否精华
    var role: Int = 0,  // 0普通用户 1 vip 2 运营
    var shareType: Int = 0, // 0 帖子 1 动态 2.活动  3.直播 5 班主任
    var talkByMsg: List<TalkByMsgDTO> = listOf(),
    var userId: String = "", // 用户Id
    var videoTime: String = "", // 封面视频时长
    var vipOnline: Int = 0, // 是否在线
    var videoType: Int = 2, // 是横/竖 1 横 2 竖
    var jointCardVip: Int = 0, // 0 不在线的vip  1 在线的vip
)
