/*
 * Holds one scheduled-course record for a list whose rows can use different layouts. The itemType
 * getter maps the class_type code string to one of five category constants in the companion
 * object, which serve as the MultiItemEntity item type.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * nickname:教练姓名
 * shop_name机构姓名
 * time课程开始时间
 * id课程表id
 * class_type:课程类型
 * class_shop 机构id
 * class_teacher 教练id
 * class_name课程名
 *  class_begin_time: 课程开始时间
 *  class_end_time: 课程结束时间
 * product_price： 商品定价
 */
data class MyCourse(
        val class_id: Int,
        val class_name: String,
        val class_type:String?,
        val date: String,
        val flag: String,
        val id: Int,
        val nickname: String,
        val shop_name: String,
        val time: String,
        val class_begin_time: String,
        val class_end_time: String,
        var product_price: Double,
        val class_shop: Int,
        var  order_id:Int,
        val packetId:Int,
        val trailId:Int,
        val class_teacher:Int
): MultiItemEntity {
    /**
     * These constants are the only values itemType returns, running from 0 to 4.
     */
    companion object {
        /**
         * 团体操
         */
        const val TEAM_EXE = 0
        /**
         * 私教
         */
        const val PRIVATE_EDU = 1
        /**
         * 小班课
         */
        const val SMALL_TEAM = 2
        /**
         * 课程录像
         */
        const val VIDEO_COURSE = 3
        /**
         * 健身教练
         */
        const val FITNESS_COURSE = 4
    }

    /**
     * The value is not stored: it is recomputed from class_type on every read.
     */
    override val itemType: Int get() {
        when (class_type) {
            "2001" -> {
                return TEAM_EXE
            }
            "2",
            "4001",
            "4002",
            "4003" -> {
                // Four different codes, "2", "4001", "4002" and "4003", all map to PRIVATE_EDU
                // (1).
                return PRIVATE_EDU
            }
            "5004" -> {
                return VIDEO_COURSE
            }
            "1005",
            "1006" -> {
                return FITNESS_COURSE
            }
            else -> {
                // Any unlisted code, and a null class_type, falls back to SMALL_TEAM. For example,
                // "3001" yields 2.
                return SMALL_TEAM
            }
        }
    }
}
