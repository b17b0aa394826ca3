/*
 * Binds recommended-member rows for a load-more list. A full bind fills the nickname badges,
 * identity text, fan count, avatar and follow button. A partial bind keyed by payload 2 refreshes
 * only the follow button. Both paths take the button's text and selected state from isFocus, and
 * the full path also hides the button on the row whose userId matches the id held in SPUtils.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.RecommendMember
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.NickNameView

class RecommendUserAdapter : BaseLoadMoreQuickAdapter<RecommendMember>(R.layout.item_recommend_user) {
    override fun convert(holder: BaseViewHolder, item: RecommendMember) {
        holder.getViewOrNull<NickNameView>(R.id.nnv_recommend_user_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }
        holder.setText(R.id.tv_recommend_user_identity, item.comment)
                .setText(R.id.tv_recommend_user_fansNum, "${CommonUtils.formatNum(item.fansNum)}粉丝")
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_recommend_user_avatar), item.avatar)
        holder.getViewOrNull<TextView>(R.id.tv_recommend_user_focus)?.apply {
            text = if (item.isFocus == 0) "关注" else "已关注"
            isSelected = item.isFocus == 1
            // The stored id is compared with the string form of userId, so the viewer gets no
            // follow button on their own row.
            if(SPUtils.getUserId()==item.userId.toString()){
                setInVisible()
            }else{
                setVisible()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendMember, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // An empty payload list means a plain rebind, so everything is redrawn; otherwise each
        // payload is matched, and values other than 2 are ignored.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            for (type in payloads) {
                when (type) {
                    // payload for a follow-state refresh
                    2 -> {
                        holder.getViewOrNull<View>(R.id.tv_recommend_user_focus)?.run {
                            isSelected = item.isFocus == 1
                        }
                        holder.setText(R.id.tv_recommend_user_focus, if (item.isFocus == 0) "关注" else "已关注")
                    }
                }
            }
        }
    }
}
