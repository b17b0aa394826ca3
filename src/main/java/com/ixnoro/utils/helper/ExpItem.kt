/*
 * Record of a shown post for exposure tracking; equals compares only data?.msgId, so list contains
 * checks match by post id.
 */
package com.ixnoro.utils.helper

import android.view.View
import com.ixnoro.entity.MemberPost

class ExpItem {
    var itemView: View? = null
    var position = 0
    var data: MemberPost? = null

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return (other as ExpItem).data?.msgId == this.data?.msgId
    }
}
