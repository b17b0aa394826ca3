/*
 * Models one course listing (times, teacher, prices, shop) as a leaf node in a node tree whose
 * adapter picks each row's layout by item type.
 */
package com.ixnoro.api.model.home.small

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.node.BaseNode

data class MiniCourse(
    val class_begin_time: String,
    val class_end_time: String,
    val class_id: Int,
    val class_name: String,
    val class_num: Int,
    val class_queue: Int,
    val class_teacher: Int,
    val flag: Int,
    val nickname: String,
    val number: Int,
    val product_id: Int,
    val product_price: Double,
    val product_type_id: Int,
    val teacher_pic: String,
    //售価
    val class_price: Double,
    val shopId: Int,
    val shop_name: String,
    /******首单用户******/
    val isFirstBuy: Int
) : BaseNode(), MultiItemEntity {
    /**
     * Null children make each course a leaf with nothing to expand.
     */
    override val childNode: MutableList<BaseNode>? get() = null

    /**
     * Every course reports item type 1, whatever its fields.
     */
    override val itemType: Int get() = 1

}
