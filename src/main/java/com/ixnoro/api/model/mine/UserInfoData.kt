/*
 * Holds one user's profile as a data class, giving equality, copy and toString over every field.
 */
package com.ixnoro.api.model.mine

/**
 * Only isFocus is var, so it can change after construction.
 */
data class UserInfoData(
    val area: String,
    val avatar: String,
    val brith: String,
    val card_name: String,
    val card_type: Int,
    val city: String,
    val country: String,
    val hight: String?,
    val id: Int,
    val is_enable: Int,
    val nickname: String,
    val province: String,
    val qq: String,
    val qun: Int,
    val regdata: Int,
    val role: Int,
    val sex:  String,
    val stars: Int,
    val weight: String?,
    val weixin: String,
    val zone: String,
    var isFocus: Int,
    val comment:String
)
