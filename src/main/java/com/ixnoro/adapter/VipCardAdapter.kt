/*
 * Renders membership cards in which every item except the last shows validity dates, the shop name
 * and the current user's nickname, VIP flags and avatar. The last position always shows an "add
 * new shop" entry instead. User fields come from SPUtils and UserInfoCache, not from the item, so
 * every card shows the same user. Every card, the last included, is resized on each bind to 90% of
 * the real screen width and 188dp high.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.VipCardInfo
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.widget.NickNameView

class VipCardAdapter @JvmOverloads constructor(resId: Int = R.layout.item_vip_card) : BaseQuickAdapter<VipCardInfo, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: VipCardInfo) {
        var addNewShopView = holder.getView<RelativeLayout>(R.id.rl_add_new_shop)
        var vipInfoCardView = holder.getView<RelativeLayout>(R.id.rl_vipInfo_card)

        // The last card is the "add new shop" entry
        if (holder.layoutPosition == data.size - 1) {
            addNewShopView.visibility = View.VISIBLE
            vipInfoCardView.visibility = View.GONE
        } else {
            addNewShopView.visibility = View.GONE
            vipInfoCardView.visibility = View.VISIBLE
            holder
                    .setText(
                            R.id.tv_vipInfo_desc,
                            "有效期"
                                    + DateFormatUtils.date2str(
                                    DateFormatUtils.str2Date(item.beginTime, "yyyy-MM-dd"),
                                    "yyyy/MM/dd"
                            )
                                    + "-"
                                    + DateFormatUtils.date2str(
                                    DateFormatUtils.str2Date(item.endTime, "yyyy-MM-dd"),
                                    "yyyy/MM/dd"
                            )
                    )
                    .setText(R.id.tv_vipInfo_shopName, item.shopName)
            val nickname = holder.getView<NickNameView>(R.id.item_vipInfo_nickname)
            nickname?.let {
                nickname.setNickName(SPUtils.getNickName())
                nickname.setIsVip(SPUtils.getRole())
                // This is true only when a cached user exists and its vipOnline equals 1.
                nickname.setIsOnlineVip(UserInfoCache.getInstance().getUser()?.vipOnline == 1)
            }

            ImageLoader.load(
                    holder.getView<ImageView>(R.id.iv_vipInfo_avatar),
                    SPUtils.getAvatar()
            )
        }

        var llItem = holder.getView<CardView>(R.id.ll_item)

        // For example, a realWidth of 1080 gives 972 pixels; toInt truncates any fraction.
        var width = (DisplayUtils.realWidth() * 0.9).toInt()
        var height = DisplayUtils.dp2px(188f)
        llItem.layoutParams = FrameLayout.LayoutParams(width, height)
    }
}
