/*
 * Binds VipCardInfo items into a card list in which the final position always shows an add-shop
 * entry instead of a card. Every other position shows the item's expiry date and shop name next to
 * the logged-in user's nickname, role, online-VIP flag and avatar, which are read from SPUtils and
 * UserInfoCache rather than from the item. Every row is then resized to a fixed width and height.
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

class HHCVipCardAdapter(resId: Int = R.layout.hhc_item_vip_card) :
    BaseQuickAdapter<VipCardInfo, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: VipCardInfo) {
        val addNewShopView = holder.getView<RelativeLayout>(R.id.rl_add_new_shop_new)
        val vipCardView = holder.getView<RelativeLayout>(R.id.rl_vipInfo_card_new)
        // The last item is the "add new shop" entry
        if (holder.position == data.size - 1) {
            // The last index is data.size - 1, so the item bound there is never read; with three
            // items, position 2 shows the add entry and positions 0 and 1 show cards.
            addNewShopView.visibility = View.VISIBLE
            vipCardView.visibility = View.GONE
        } else {
            addNewShopView.visibility = View.GONE
            vipCardView.visibility = View.VISIBLE
            // endTime is parsed with the yyyy-MM-dd pattern, printed again with yyyy/MM/dd, and
            // then put after the Chinese expiry prefix.
            holder.setText(
                R.id.tv_vipInfo_desc_new,
                "有效期至" + DateFormatUtils.date2str(
                    DateFormatUtils.str2Date(
                        item.endTime,
                        "yyyy-MM-dd"
                    ), "yyyy/MM/dd"
                )
            )
                .setText(R.id.tv_vipInfo_shopName_new, item.shopName)
            // Nickname, role, VIP flag and avatar describe the logged-in user, so every card shows
            // the same identity and only date and shop name vary per item.
            holder.getView<NickNameView>(R.id.item_vipInfo_nickname_new)?.let {
                it.setNickName(SPUtils.getNickName())
                it.setIsVip(SPUtils.getRole())
                //登录用户的vip
                it.setIsOnlineVip(UserInfoCache.getInstance().user?.vipOnline == 1)
            }
            ImageLoader.load(
                holder.getView<ImageView>(R.id.iv_vipInfo_avatar_new),
                SPUtils.getAvatar()
            )
        }


        val mLlItem: CardView = holder.getView<CardView>(R.id.ll_item)
        // The width is 90% of DisplayUtils.realWidth(), truncated by toInt, so a real width of
        // 1080 pixels gives 972. The height is 188dp converted to pixels, and both branches get
        // this size.
        val layoutParams = FrameLayout.LayoutParams((DisplayUtils.realWidth() * 0.9).toInt(), DisplayUtils.dp2px(188f))
        mLlItem.layoutParams = layoutParams
    }

}
