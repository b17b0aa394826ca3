package com.ixnoro.api.model.circle

/**
 * Plain data class, not Parcelable; isFocus and jointCardVip are var so follow and card state can
 * change in place.
 */
data class HomePageInfo(
    val avatar: String, //	头像
    val city: String, //	城市
    val fansCount: Int, //	粉丝数
    var focusCount: Int, //	关注数
    var isFocus: Int, //	关注 1 未关注 2 互相关注
    val nickname: String, //		昵称
    val role: Int,
    val turnToPraise: Int, //	转发点赞数
    val userId: Int, //	 用户ID
    val vipOnline: Int, //	vip标志(1-普通用户,2-黄骠骑 3-紫骠骑,4-黑骠骑)
    val sex: String,
    val comment: String, //	个人签名
    var jointCardVip: Int = 0, // 是否开通了联名卡
    val hight: String? = null, // 身高
    val weight: String? = null, // 体重
    val favorCount: Int = 0, // 获赞数
)
