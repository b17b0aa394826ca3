/*
 * A time entry that a multi-type adapter shows with the layout for type 1.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity

class TeachOrderTime(
    val time: String,
    val flag: Boolean) : MultiItemEntity {
    /**
     * Fixed at 1 for every instance, whatever the flag.
     */
    override val itemType: Int
        get() = 1 // MyTeachCourseOrderAdapter.MY_TEACH_TIME
}
