/*
 * Holds one booked course entry and maps its class_type code to a row type for a multi-type list
 * adapter through itemType. Several fields stay mutable while the rest are fixed at construction.
 */
package com.ixnoro.api.model.motion

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MycourseDataItem(
    val class_id: Int, // 课程id
    val class_name: String, //课程名称
    val class_type: String?,//课程type码
    val date: String, // 2018-06-21
    val flag: String, // 1
    val id: Int, //数据项id
    val nickname: String,
    val shop_name: String,
    val time: String, // 19:30-21:30
    var class_teacher: Int, //课程老师id
    var product_price: Double, //课程商品价格
    val class_shop: Int, //所属场馆id
    var order_id: Int, //订单id
    var class_begin_time: String, //课程最早开始时间
    var class_end_time: String, //课程最晚结束时间
    var packetId: Int, //课程包红包id
    var trailId: Int//是否红包课
) : MultiItemEntity {
    companion object {
        const val TEAM_EXE = 0 //团课
        const val PRIVATE_EDU = 1 //私教
        const val SMALL_TEAM = 2 //小团课
        const val VIDEO_COURSE = 3 //视频课程
        const val FITNESS_COURSE = 4 //健身课程
    }

    /**
     * Checks class_type against fixed codes: "4001" and "4003" both give PRIVATE_EDU, while null
     * or any unlisted code, such as "1234", falls to FITNESS_COURSE.
     */
    override val itemType: Int get() {
        return when (class_type) {
            "2001" -> TEAM_EXE
            "4001", "4003" -> PRIVATE_EDU
            "5005" -> SMALL_TEAM
            "5004" -> VIDEO_COURSE
            else -> FITNESS_COURSE
        }
    }
}
