package com.ixnoro.entity

/**
 * Field names mix snake_case and camelCase, so shop_id likely matches a server key exactly.
 */
data class CommunityRankInfo(
    //社区id
    val shop_id: Int,
    //社区名称
    val shopName: String,
    //社区跑迹排名
    val trailNum: Int
)
