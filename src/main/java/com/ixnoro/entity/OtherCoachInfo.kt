/*
 * Holds one coach's profile fields; all but adept and isShopManager are nullable, mostly
 * defaulting to empty strings.
 */
package com.ixnoro.entity

/**
 * Only isShopManager is mutable, defaulting to 0.
 */
data class OtherCoachInfo(
    val shopId: String?="",
    val teacherId: String?="",
    val nickName: String?="",
    val realName: String?="",
    val avatar: String?="",
    val teachingYear: String?="",
    val shopName: String?="",
    val x_postion: String?="",
    val y_postion: String?="",
    val adept: List<String>,//擅长课程
    val totalScore: String?="",
    val mileageNumber: String?="",
    val status: Int?,
    var isShopManager:Int = 0

)
