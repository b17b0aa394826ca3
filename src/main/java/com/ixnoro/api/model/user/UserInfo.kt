/*
 * Holds one user's profile, login, card and shop values as constructor properties, with equals,
 * hashCode, toString, copy and component functions generated from all of them.
 */
package com.ixnoro.api.model.user

/**
 * No property is nullable or has a default, so every argument must be given. roleName and realName
 * are val, so only copy can change them.
 */
data class UserInfo(
    var area: String,
    var avatar: String,
    var beginTime: String,
    var brith: String,
    var cardId: String,
    var cardName: String,
    var city: String,
    var country: String,
    var credential: String,
    var endTime: String,
    var hight: String,
    var id: Int,
    var identifier: String,
    var identity_type: String,
    var isFlag: String,
    var is_enable: Int,
    var last_login_device: String,
    var level_score: Int,
    var nickname: String,
    var province: String,
    var qq: String,
    var role: Int,
    val roleName: String,
    var sex: String,
    var stars: Int,
    var user_id: Int,
    var weight: String,
    var weixin:String,
    var zone: String,
    val realName: String,
    var faceFlag: Int,
    var shopId: Int,
    var shopName: String
)
