/*
 * Shows user search results with the nickname, the comment wrapped in double quotes, and the
 * avatar.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SearchUser
import com.ixnoro.utils.ImageLoader

class SearchComprehensiveUserAdapter(layoutRes: Int = R.layout.item_search_comprehensive_user) : BaseQuickAdapter<SearchUser, BaseViewHolder>(layoutRes) {
    init {
        // Registers the avatar as a child-click view so taps on it reach the adapter's child click
        // listener.
        addChildClickViewIds(R.id.civ_got_talent_avatar)
    }

    override fun convert(holder: BaseViewHolder, item: SearchUser) {
        holder.setText(R.id.tv_got_talent_nickname, item.nickname)
                .setText(R.id.tv_got_talent_slogan, "\"${item.comment}\"")
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_got_talent_avatar), item.avatar)
    }
}
