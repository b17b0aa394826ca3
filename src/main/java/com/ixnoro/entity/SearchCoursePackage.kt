/*
 * Holds one course-package search result as mutable, nullable string fields; every field defaults
 * to an empty string except trainNum, which defaults to "0".
 */
package com.ixnoro.entity

/**
 * Being a data class, equality, hashCode, copy and toString cover every constructor property. The
 * empty defaults do not stop null being assigned later, and prices, scores and counts stay as
 * strings that callers must parse themselves.
 */
data class SearchCoursePackage(
    var apparatus: String? = "",
    var averageScore: String? = "",
    var cover_after: String? = "",
    var cover_before: String? = "",
    var cover_middle: String? = "",
    var cover_video: String? = "",
    var create_time: String? = "",
    var cycle: String? = "",
    var difficulty: String? = "",
    var flag: String? = "",
    var goal: String? = "",
    var ground: String? = "",
    var id: String? = "",
    var introduce: String? = "",
    var limit: String? = "",
    var nickname: String? = "",
    var part: String? = "",
    var plan_name: String? = "",
    var product_id: String? = "",
    var product_price: String? = "",
    var suit_user: String? = "",
    var talk_id: String? = "",
    var trainNum: String? = "0",
    var user_id: String? = "",
    var video_url: String? = "",
    var vip_price: String? = "",
    var way: String? = ""
)
