/*
 * Shows the avatars of members who liked a post, one image per FavorMember.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.FavorMember
import de.hdodenhof.circleimageview.CircleImageView

class TopicLikeAdapter(private val layoutResId: Int = R.layout.item_like) :
    BaseQuickAdapter<FavorMember, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: FavorMember) {
        // The image view is looked up with findViewById on itemView, and login_bg is passed to
        // ImageLoader.load as an extra argument after the avatar.
        ImageLoader.load(context, item.avatar, holder.itemView.findViewById<CircleImageView>(R.id.head_iv),R.mipmap.login_bg)
    }


}
