/*
 * Binds one course row per HHCPartnerCourseModel: the name, the price after a yuan sign, and the
 * duration as minutes, so duration 60 shows " / 60分钟".
 */
package com.ixnoro.adapter.partner

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCPartnerCourseModel
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils

class HHCPartnerCourseAdapter: BaseQuickAdapter<HHCPartnerCourseModel, BaseViewHolder>(R.layout.hhc_item_partner_course) {

    override fun convert(holder: BaseViewHolder, item: HHCPartnerCourseModel) {
        holder.setText(R.id.tv_partner_product_name, item.productName )
        holder.setText(R.id.tv_partner_product_price, "￥"  + item.price )
        holder.setText(R.id.tv_partner_product_duration, " / " + item.duration + "分钟" )
        // The cover comes from SPUtils and not from the item, so every row shows the same image.
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.im_partner_product), SPUtils.getPartnerCover())
    }

}
