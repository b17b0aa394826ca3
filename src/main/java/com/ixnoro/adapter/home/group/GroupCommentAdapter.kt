/*
 * Binds one GroupComment to a row of the list layout passed in as sectionHeadResId: avatar, name,
 * time, shop, note text, a status icon and a nine-grid of pictures. LoadMoreModule lets the list
 * fetch further pages, and convert runs for every row bound, recycled ones included, so each view
 * is set again on every call.
 */
package com.ixnoro.adapter.home.group

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.group.GroupComment
import com.ixnoro.widget.ninegride.NineGridImgLayout
import de.hdodenhof.circleimageview.CircleImageView

class GroupCommentAdapter(
    private val sectionHeadResId: Int
) : BaseQuickAdapter<GroupComment, BaseViewHolder>(sectionHeadResId, null), LoadMoreModule {

    override fun convert(baseViewHolder: BaseViewHolder, entity: GroupComment) {
        val headImageUrl = entity.avatar
        ImageLoader.load(context, headImageUrl, baseViewHolder.itemView.findViewById<CircleImageView>(R.id.user_header_civ))
        baseViewHolder.setText(R.id.user_name_tv, entity.nickname)
        baseViewHolder.setText(R.id.group_comment_time_tv, entity.class_note_time)
        baseViewHolder.setText(R.id.position_tv, entity.shopName)
        baseViewHolder.setText(R.id.group_comment_content_tv, entity.class_note)
        val classAssess = entity.class_assess
        // The status icon shows only when class_assess is exactly the string "5"; any other value,
        // null included, hides it.
        if ("5" == classAssess) {
            baseViewHolder.setVisible(R.id.status_iv, true)
        } else {
            baseViewHolder.setVisible(R.id.status_iv, false)
        }
        val nineGridImgLayout = baseViewHolder.getView<NineGridImgLayout>(R.id.group_comment_pics_sngl)
        //设置图片九宫
        val picList = entity.picList
        // With a null or empty list the grid is hidden, so a recycled row does not show the
        // previous row's images.
        baseViewHolder.setGone(R.id.group_comment_pics_sngl, picList.isNullOrEmpty())
        if (picList != null && picList.isNotEmpty()) {
            // Only the pic_url of each picture is passed on to the grid, in list order.
            val list = mutableListOf<String>()
            for (picItem in picList) {
                list.add(picItem.pic_url)
            }
            nineGridImgLayout.setUrlList(list)
        }
    }
}
