/*
 * Binds a sectioned achievement list: header items show a level label with its count, and regular
 * items show only a cover image. BaseSectionQuickAdapter sends each item to convertHeader or
 * convert, so one entity type fills both roles.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.UserArchievement
import com.ixnoro.ext.setImageData

class UserArchievementAdapter(resSectionHeaderId: Int = R.layout.item_user_pic_header, resId: Int = R.layout.item_user_archievement) :
    BaseSectionQuickAdapter<UserArchievement, BaseViewHolder>(resSectionHeaderId, resId, ArrayList()) {
    override fun convert(holder: BaseViewHolder, item: UserArchievement) {
        holder.getViewOrNull<ImageView>(R.id.riv_user_archievement)?.setImageData(item.cover)
    }

    override fun convertHeader(helper: BaseViewHolder, item: UserArchievement) {
        // Builds the label as archieveLevel followed by archieveNum and the count suffix in
        // parentheses, e.g. "(3个)" for a count of 3.
        helper.setText(
            R.id.tv_user_pic_header,
            item.archieveLevel + "(" + item.archieveNum + "个)"
        )
    }
}
