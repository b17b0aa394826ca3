/*
 * Lists StuTrain items as text only, writing each item's content into its row.
 */
package com.ixnoro.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.StuTrain

class StuTrain2Adapter(val layoutRes: Int = R.layout.item_stu_train) :
    BaseQuickAdapter<StuTrain, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: StuTrain) {

        // The ?. call skips the assignment when the supplied layout has no content_tv view, since
        // the layout id is a constructor parameter.
        holder.itemView.findViewById<TextView>(R.id.content_tv)?.text = item.content

    }
}
