/*
 * Binds RecommendMember entries into the large focus card with the avatar, name, follow count and
 * a follow icon whose taps reach the child-click listener. For users not yet followed it uses
 * circle_gz2_icon rather than circle_gz_icon.
 */
package com.ixnoro.adapter.circle

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.RecommendMember

class FocusAdapter(private val layoutResId: Int = R.layout.item_focus_big)
    : BaseQuickAdapter<RecommendMember, BaseViewHolder>(layoutResId) {

    init {
        addChildClickViewIds(R.id.circle_gz_iv)
    }

    override fun convert(holder: BaseViewHolder, item: RecommendMember) {
        val head = holder.getView<ImageView>(R.id.circle_head_iv)
        ImageLoader.load(context, item.avatar, head)
        holder.setText(R.id.circle_nickname_tv, item.nickname)
        // focusCount 5 renders as "5关注".
        holder.setText(R.id.circle_num_tv, item.focusCount.toString() + "关注")
        if (item.isFocus == 0){
            holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gz2_icon)
        }else{
            holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gzd_icon)
        }
    }
}
