/*
 * Describes one course entry and implements MultiItemEntity, so a multi-type list adapter can pick
 * a view per entry. itemType is recomputed on each read from the class_type string, and it only
 * returns one of the five companion constants. Only product_price and order_id are var, so those
 * two can change after construction.
 */
package com.ixnoro.api.model.motion

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MyCourse(
    val class_id: Int,
    val class_name: String,
    val class_type: String,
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
    var order_id: Int,
    val packetId:Int,
    val trailId:Int,
    val class_teacher:Int
) : MultiItemEntity {
    /**
     * These five type codes, 0 to 4, are distinct, so each one maps to exactly one view type.
     */
    companion object {
        /**
         * 团课
         */
        public const val TEAM_EXE:Int=0
        /**
         * 一对一私教
         */
        public const val PRIVATE_EDU:Int=1
        /**
         * 小班课
         */
        public const val SMALL_TEAM:Int=2
        /**
         * 视频课
         */
        public const val VIDEO_COURSE=3
        /**
         * 体验课
         */
        public const val FITNESS_COURSE=4

    }
    override val itemType: Int get() {
        // The match is on exact strings. For example, "4002" gives PRIVATE_EDU (1), and any
        // unlisted code falls back to SMALL_TEAM (2), the same result as "2".
        return when(class_type){
            "2001"->{
                //团课
                TEAM_EXE
            }
            "1005","1006"->{
                //体验课
                FITNESS_COURSE
            }
            "5004"->{
                //视频
                VIDEO_COURSE
            }
            "2"->{
                //小班课
                SMALL_TEAM
            }
            "4001","4002","4003"->{
                //私教
                PRIVATE_EDU
            }

            else->{SMALL_TEAM}
        }
    }
    }
