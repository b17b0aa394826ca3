/*
 * Binds CoterieUser entries for a paged fans list, each in the member layout. Convert loads the
 * avatar and name and hides the follow icon on the signed-in user's row. It then picks the follow
 * icon from isFocus, and taps on it go to the child-click listener.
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

class FansAdapter : BaseDelegateMultiAdapter<CoterieUser, BaseViewHolder>(),
    LoadMoreModule {

    companion object {
        const val DEF = 1
        const val MAIN = 2
    }

    init {
        addChildClickViewIds(R.id.circle_gz_iv)
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<CoterieUser>() {
            // Every position maps to DEF, the only type given a layout below.
            override fun getItemType(data: List<CoterieUser>, position: Int): Int {
                return DEF
            }
        })
        getMultiTypeDelegate()?.addItemType(DEF, R.layout.item_circle_member)
    }

    override fun convert(holder: BaseViewHolder, item: CoterieUser) {
        val head = holder.getView<CircleImageView>(R.id.circle_head_iv)
        ImageLoader.load(context, item.avatar, head)
        holder.setText(R.id.circle_name_tv, item.nickname)
        // This list matches the signed-in user by userId, where the member list uses
        // coterieUserId.
        if (item.userId.toString() == SPUtils.getUserId()){
            holder.setGone(R.id.circle_gz_iv, true)
        }else{
            holder.setGone(R.id.circle_gz_iv, false)
        }
        // isFocus 0 shows the follow icon; any other value shows the followed icon.
        if (item.isFocus == 0){
            holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gz_icon)
        }else{
            holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gzd_icon)
        }
    }
}
