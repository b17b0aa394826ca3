/*
 * Binds CoterieUser entries for a paged member list where the first row uses a main layout and the
 * rest use the member layout. The type delegate picks the type from position alone, and
 * addItemType maps each type to its layout. Convert fills the avatar, name and follow icon the
 * same way for both types. The follow icon is hidden on the signed-in user's own row, and its taps
 * reach the child-click listener.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.CoterieUser
import com.ixnoro.utils.SPUtils
import de.hdodenhof.circleimageview.CircleImageView

class CircleMemberAdapter : BaseDelegateMultiAdapter<CoterieUser, BaseViewHolder>(),
    LoadMoreModule {

    /**
     * Type codes returned by the delegate; each needs an addItemType registration below, or rows
     * of that type have no layout.
     */
    companion object {
        const val DEF = 1
        const val MAIN = 2
    }

    init {
        addChildClickViewIds(R.id.circle_gz_iv)
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<CoterieUser>() {
            override fun getItemType(data: List<CoterieUser>, position: Int): Int {
                // Position 0 is MAIN whatever the data: with items a, b and c, a uses
                // item_circle_main and b and c use item_circle_member.
                if (position == 0){
                    return MAIN
                }else{
                    return DEF
                }
            }
        })
        // Runs after setMultiTypeDelegate, because before that getMultiTypeDelegate yields null
        // and no layouts would be registered.
        getMultiTypeDelegate()?.let {
            it.addItemType(DEF, R.layout.item_circle_member)
            it.addItemType(MAIN, R.layout.item_circle_main)
        }
    }

    override fun convert(holder: BaseViewHolder, item: CoterieUser) {
        val head = holder.getView<CircleImageView>(R.id.circle_head_iv)
        if (holder.itemViewType == DEF){
            ImageLoader.load(context, item.avatar, head)
            holder.setText(R.id.circle_name_tv, item.nickname)
            if (item.isFocus == 0){
                holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gz_icon)
            }else{
                holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gzd_icon)
            }
            // The check uses coterieUserId, compared as a string with the id from SPUtils.
            if (item.coterieUserId.toString() == SPUtils.getUserId()){
                holder.setGone(R.id.circle_gz_iv, true)
            }else{
                holder.setGone(R.id.circle_gz_iv, false)
            }
        }else if (holder.itemViewType == MAIN){
            ImageLoader.load(context, item.avatar, head)
            holder.setText(R.id.circle_name_tv, item.nickname)
            if (item.isFocus == 0){
                holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gz_icon)
            }else{
                holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gzd_icon)
            }
            if (item.coterieUserId.toString() == SPUtils.getUserId()){
                holder.setGone(R.id.circle_gz_iv, true)
            }else{
                holder.setGone(R.id.circle_gz_iv, false)
            }
        }
    }
}
