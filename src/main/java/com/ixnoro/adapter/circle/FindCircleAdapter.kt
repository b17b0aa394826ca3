/*
 * Binds Circle entries into item_find_circle rows with the cover image, circle name and member
 * count. It uses a delegate adapter, but every position maps to DEF, the only type given a layout.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.Circle
import com.makeramen.roundedimageview.RoundedImageView

class FindCircleAdapter : BaseDelegateMultiAdapter<Circle, BaseViewHolder>() {

    companion object {
        const val DEF = 1
        const val EMPTY = 2
    }

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<Circle>() {
            override fun getItemType(data: List<Circle>, position: Int): Int {
                return DEF
            }
        })
        getMultiTypeDelegate()?.addItemType(DEF, R.layout.item_find_circle)
    }

    override fun convert(holder: BaseViewHolder, item: Circle) {
        val head = holder.getView<RoundedImageView>(R.id.circle_head_iv)
        ImageLoader.load(context, item.coteriePic, head)
        holder.setText(R.id.circle_nickname_tv, item.coterieName)
        // The count is followed by a fixed Chinese suffix, so coterieUsers 12 renders as "12人已加入".
        holder.setText(R.id.circle_num_tv, "${item.coterieUsers}人已加入")
    }
}
