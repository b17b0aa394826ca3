/*
 * Holds one mutable record of nullable string fields, each with a default, so it can be built with
 * no arguments and filled in later.
 */
package com.ixnoro.entity

/**
 * Every property defaults to an empty string except trainNum, which starts as "0". Fields such as
 * prices stay text, so callers must parse them and handle null.
 */
data class SearchOnlineCourse(
    var apparatus: String?="",
    var averageScore:String?="",
    var calorie:String?="",
    var cover_big:String?="",
    var cover_middle:String?="",
    var cover_small:String?="",
    var create_time: String?="",
    var difficulty:String?="",
    var flag: String?="",
    var goal: String?="",
    var ground: String?="",
    var id: String?  ="",
    var introduce: String?="",
    var limit:String?="",
    var nickname: String?="",
    var part: String?="",
    var product_id:String?="",
    var product_name: String? ="",
    var product_price: String?="",
    var suit_user: String?="",
    var talk_id:String?="",
    var trainNum: String? ="0",
    var user_id: String? ="",
    var video_time: String?="",
    var video_type: String?="",
    var video_url: String?="",
    var vip_price: String?="",
    var way: String?=""
)
