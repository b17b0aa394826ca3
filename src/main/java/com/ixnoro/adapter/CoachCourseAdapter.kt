/*
 * Binds coach course rows. A purchased course shows its total and remaining lessons and, for types
 * 4007 and 4008, an expiry date. An unpurchased course shows a price per lesson or per period.
 * Every row also loads the product picture and marks the selected state.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ShopCourse
import com.ixnoro.ext.setImageData

class CoachCourseAdapter(resId: Int = R.layout.item_coach_course) :
    BaseQuickAdapter<ShopCourse, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: ShopCourse) {
        holder.setText(R.id.tv_coach_detail_courseName, item.productName)
        // A null buyNum or useNum counts as 0. buyNum 10 with useNum 3 gives 共10课时/剩余7课时, and
        // buyNum 0 gives 需要购买课程.
        holder.setText(
            R.id.tv_coach_detail_courseNum, if (item.buyNum ?: 0 > 0) {
                "共${item.buyNum}课时/剩余${(item.buyNum ?: 0) - (item.useNum ?: 0)}课时"
            } else "需要购买课程"
        )
        if (item.buyNum ?: 0 > 0) {
            // Only product types 4008 and 4007 show the expiry line.
            if (item.productTypeId == 4008 || item.productTypeId == 4007) {
                holder.setVisible(R.id.tv_coach_detail_courseExpireTime, true)
                holder.setText(R.id.tv_coach_detail_courseExpireTime, "${item.expireTime}到期")
            } else {
                holder.setVisible(R.id.tv_coach_detail_courseExpireTime, false)
            }
        } else {
            holder.setVisible(R.id.tv_coach_detail_courseExpireTime, false)
            // The per-lesson price is the default; types 4007 and 4008 overwrite it below.
            holder.setText(
                R.id.tv_coach_detail_price,
                "¥${item.productPrice}/1课时"
            )
            if (item.productTypeId == 4008 || item.productTypeId == 4007) {
                // Months are productDays divided by 30, so 60 days shows /2月, and 90 days is then
                // overwritten with /季.
                holder.setText(
                    R.id.tv_coach_detail_price,
                    "¥${item.productPrice}/${item.productDays!! / 30}月"
                )
                if (item.productDays == 90)
                    holder.setText(
                        R.id.tv_coach_detail_price,
                        "¥${item.productPrice}/季"
                    )
            }
        }
        holder.getViewOrNull<ImageView>(R.id.riv_coach_certificate)
            ?.setImageData(item.productPic)
        // The selected state of this view mirrors item.isSelected on every bind.
        holder.getViewOrNull<View>(R.id.iv_coach_detail)
            ?.isSelected = item.isSelected

    }
}
