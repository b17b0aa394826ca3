/*
 * List entry with no data whose view type is always 2.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity

class MyTeachCourseItem : MultiItemEntity{
    override val itemType: Int get() {
        return 2
    }


}
