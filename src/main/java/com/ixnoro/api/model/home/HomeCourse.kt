/*
 * Holds one course entry for the home screen and acts as a multi-item entity, so a list adapter
 * can choose a row layout from the course's product type instead of checking other fields.
 */
package com.ixnoro.api.model.home

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeCourse(
        var buynum: Int,
        var class_begin_day: String,
        var class_begin_time: String,//上课时间
        var class_end_time: String,//下课时间
        var class_id: Int,
        var class_name: String,
        var class_num: Int,
        var class_queue: Int,
        var class_shop: Int,
        var class_teacher: Int,
        var operate_flag: Int,
        var flag: Int,
        var product_type_id: Int,
        var queuenum: Int,
        var shop_name: String,
        var statue: Int,
        var teacher_avatar: String,
        var teacher_pic: String,
        var teacher_name: String,
        var nickname:String,
        var user_class_id:Int,
        var class_url:String?,
        var product_price: Double,
        var product_id: Int,
        var number:Int
) : MultiItemEntity {
    /**
     * Computed on every read from product_type_id, so changing that var also changes the row type
     * the adapter sees.
     */
    override val itemType: Int get() {
        return when (product_type_id) {
            // For example, 2001 gives type 1, 5005 gives 3, and any other id, such as 0, falls to
            // 2.
            2001 -> 1
            5005 -> 3
            else -> 2
        }
    }
}
