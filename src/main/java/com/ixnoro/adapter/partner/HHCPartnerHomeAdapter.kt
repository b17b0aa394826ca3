/*
 * Binds the home-screen partner list. An item with partnerId 0 stands for an empty slot and shows
 * a placeholder layout instead of the partner card.
 */
package com.ixnoro.adapter.partner

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.utils.ImageLoader

class HHCPartnerHomeAdapter: BaseQuickAdapter<HHCPartnerModel,BaseViewHolder>(R.layout.hhc_item_home_partner_list) {
    override fun convert(holder: BaseViewHolder, item: HHCPartnerModel) {
        // setGone(id, true) hides a view and false shows it, so only one of the two layouts is
        // visible in any row.
        if (item.partnerId == 0){
            holder.setGone(R.id.ll_home_partner_item_empty,false)
            holder.setGone(R.id.ll_home_partner_item,true)
        } else{
            holder.setGone(R.id.ll_home_partner_item_empty,true)
            holder.setGone(R.id.ll_home_partner_item,false)

            holder.setText(R.id.tv_home_partner_nickename,item.nickname)
            holder.setText(R.id.tv_home_partner_sex,item.age + "岁")
            ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.im_home_partner_cover), item.partnerPic)
            holder.setText(R.id.tv_home_partner_starsign,item.starsign)

            // Sex 1 picks the male icon, and any other value, including an unset one, picks the
            // female icon.
            if (item.sex == 1){
                holder.setImageResource(R.id.im_home_partner_sex,R.drawable.partner_sex_m)
            }else{
                holder.setImageResource(R.id.im_home_partner_sex,R.drawable.partner_sex_f)
            }
        }
    }
}
