package com.ixnoro.api.model.home.group

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 拼课列表数据
 *
 * @property user_class_id String
 * @property class_queue Int
 * @property class_shop Int
 * @property operate_flag Int
 * @property shop_name String
 * @property buynum Int
 * @property class_name String
 * @property teacher_avatar String
 * @property class_begin_day String
 * @property queuenum Int
 * @property class_begin_time String
 * @property statue Int
 * @property class_end_time String
 * @property teacher_name String
 * @property class_num Int
 * @property class_id Int
 * @property class_teacher Int
 */
data class GroupCourse(
    val buynum: Int,
    val class_begin_day: String,
    val class_begin_time: String,
    val class_end_time: String,
    val class_id: Int,
    val class_name: String,
    val class_num: Int,
    val class_queue: Int,
    val class_shop: Int,
    val class_teacher: Int,
    var operate_flag: Int,
    val queuenum: Int,
    val shop_name: String,
    val statue: Int,
    val teacher_avatar: String,
    val teacher_name: String,
    val user_class_id: String
) : BaseNode(),MultiItemEntity {

    /**
     * A course is a leaf in the node tree. Returning null means it has no children, so the tree
     * adapter never expands it.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null

    /**
     * Every GroupCourse reports item type 1, whatever its fields hold. The multi-type adapter uses
     * this constant to pick the course row layout, so it must match the type registered there.
     */
    override val itemType: Int
        get() = 1
}
