/*
 * Holds a teaching-order course payload of class entries, time strings and order-time entries,
 * with each class entry usable as a multi-item list row.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MyTeachOrderCourse(
    val myClass: List<MyTeachClass>,
    val times: List<String>,
    var teachOrderTimeList: List<TeachOrderTime>
){
    data class MyTeachClass(
        var class_name: String,
        var flag: String,
        var id: Int,
        var nickname: String,
        var shop_name: String,
        var time: String
    ) : MultiItemEntity {
        /**
         * Every class entry reports the same fixed type 2, so a multi-type adapter treats all of
         * them as one kind.
         */
        override val itemType: Int
            get() = 2 // MyTeachCourseOrderAdapter.MY_TEACH_COURSE
    }
}
