/*
 * Shows a load-more list of Circle entries with picture, name and member count, and marks the
 * entry whose coterieId matches the circle field as the current one.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.Circle
import com.makeramen.roundedimageview.RoundedImageView

class SelectCircleAdapter(private val layoutResId: Int = R.layout.item_circle_select_list) :
    BaseQuickAdapter<Circle, BaseViewHolder>(layoutResId), LoadMoreModule {
    var circle: Circle? = null
    override fun convert(holder: BaseViewHolder, item: Circle) {
        val civNewHead = holder.getView<RoundedImageView>(R.id.civ_new_head)
        ImageLoader.load(context, item.coteriePic, civNewHead)
        holder.setText(R.id.nick_tv, item.coterieName)
        // coterieUsers is converted with toString and the suffix appended, so 12 gives "12人已加入".
        holder.setText(R.id.group_info_tv, item.coterieUsers.toString() + "人已加入")
        // circle is only read during binding; setVisible(false) leaves status_iv INVISIBLE,
        // keeping its space. With circle null the comparison is against null, so a row is marked
        // only if its own coterieId is also null.
        if (circle?.coterieId == item.coterieId) {//是当前圆
            holder.setVisible(R.id.status_iv, true)
        } else {
            holder.setVisible(R.id.status_iv, false)
        }
    }


}
