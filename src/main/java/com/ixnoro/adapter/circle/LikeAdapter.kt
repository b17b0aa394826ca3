/*
 * Binds FavorMember entries for a paged list of users who liked a post, using the member layout.
 * It shows the avatar and name and picks the follow icon from isFocus. Taps on that icon go to the
 * child-click listener. The icon's visibility is never changed here, so it stays as the layout
 * sets it.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.FavorMember
import de.hdodenhof.circleimageview.CircleImageView

class LikeAdapter : BaseDelegateMultiAdapter<FavorMember, BaseViewHolder>(),
    LoadMoreModule {

    companion object {
        const val DEF = 1
        const val MAIN = 2
    }

    init {
        addChildClickViewIds(R.id.circle_gz_iv)
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<FavorMember>() {
            override fun getItemType(data: List<FavorMember>, position: Int): Int {
                // Every position maps to DEF, the only type given a layout.
                return DEF
            }
        })
        getMultiTypeDelegate()?.addItemType(DEF, R.layout.item_circle_member)
    }

    override fun convert(holder: BaseViewHolder, item: FavorMember) {
        val head = holder.getView<CircleImageView>(R.id.circle_head_iv)
        ImageLoader.load(context, item.avatar, head)
        holder.setText(R.id.circle_name_tv, item.nickname)
        // isFocus 0 shows the follow icon; any other value shows the followed icon.
        if (item.isFocus == 0){
            holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gz_icon)
        }else{
            holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gzd_icon)
        }
    }
}
