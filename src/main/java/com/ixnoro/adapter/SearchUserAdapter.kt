/*
 * Binds each user a search found into a row: nickname, comment, avatar and a follow button. A full
 * bind also hides the button on the signed-in user's own row. A bind with payload 2 refreshes only
 * the button's text and selected state through bindFocus, leaving the rest of the row as it was.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SearchUser
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.NickNameView

/**
 * Users a search found, with a follow button (isFocus "0" not followed, "1" followed) that is
 * hidden on the signed-in user's own row.
 */
class SearchUserAdapter : BaseLoadMoreQuickAdapter<SearchUser>(R.layout.item_recommend_user) {
    override fun convert(holder: BaseViewHolder, item: SearchUser) {
        holder.getViewOrNull<NickNameView>(R.id.nnv_recommend_user_nickname)?.setNickName(item.nickname)
        holder.setText(R.id.tv_recommend_user_identity, item.comment)
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_recommend_user_avatar), item.avatar)
        holder.getViewOrNull<TextView>(R.id.tv_recommend_user_focus)?.apply {
            bindFocus(this, item)
            // The signed-in user id from SPUtils is compared as text with item.userId's string
            // form. INVISIBLE keeps the button's space, so the row keeps its layout.
            visibility = if (SPUtils.getUserId() == item.userId.toString()) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Payload 2 updates only the follow button.
     */
    override fun convert(holder: BaseViewHolder, item: SearchUser, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // With no payloads this is a full bind. A non-empty payload list that lacks 2 leaves the
        // row unchanged.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else if (payloads.contains(2)) {
            holder.getViewOrNull<TextView>(R.id.tv_recommend_user_focus)?.let { bindFocus(it, item) }
        }
    }

    private fun bindFocus(view: TextView, item: SearchUser) {
        // Only "1" counts as followed; "0", null or any other value shows the follow label with
        // the button unselected.
        view.text = if (item.isFocus == "1") "已关注" else "关注"
        view.isSelected = item.isFocus == "1"
    }
}
