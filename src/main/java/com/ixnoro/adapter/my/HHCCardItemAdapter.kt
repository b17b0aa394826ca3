/*
 * Shows each CardInfo as a single image. convert only loads productPic into im_joint_card through
 * ImageLoader, so no text, price or selection state is drawn.
 */
package com.ixnoro.adapter.my

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.utils.ImageLoader

class HHCCardItemAdapter(@LayoutRes layoutResId: Int = R.layout.hhc_item_member_vip_card) :
    BaseQuickAdapter<CardInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: CardInfo) {

        ImageLoader.load(helper.getView(R.id.im_joint_card), item.productPic)
    }
}
