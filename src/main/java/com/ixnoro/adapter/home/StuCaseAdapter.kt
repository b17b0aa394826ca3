/*
 * Shows a list of image addresses, loading each one through the shared image loader into the
 * rounded image in its row.
 */
package com.ixnoro.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.makeramen.roundedimageview.RoundedImageView

class StuCaseAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_stu_case) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        // A null entry is handed to the loader unchanged.
        ImageLoader.load(context,item,holder.itemView.findViewById<RoundedImageView>(R.id.train_iv))
    }

}
