/*
 * Shows each user picture in a grid cell: its url is loaded into the image, and a play icon
 * appears only when msgType is 2. The cell layout can be replaced through the constructor.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.UserPic
import com.ixnoro.ext.setImageData

class PicGalleryAdapter(resId: Int = R.layout.item_user_gallery) : BaseQuickAdapter<UserPic, BaseViewHolder>(resId, null) {

    override fun convert(holder: BaseViewHolder, item: UserPic) {
        holder.getViewOrNull<ImageView>(R.id.riv_user_pic)?.setImageData(item.url)
        holder.setVisible(R.id.iv_user_pic_play, item.msgType == 2)
    }
}
