/*
 * Shows a user's gallery grouped by date, with year headers from convertHeader and regular
 * sections that hold a month label and a nested three-column picture grid. The nested adapter is
 * built once per row view and then refilled with each bound section's imgList. Because of that,
 * its click handler reads the adapter's current data. A tap opens the video viewer for msgType 2
 * and the photo pager for any other type.
 */
package com.ixnoro.adapter

import android.app.Activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.UserPicSection
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.VideoViewerActivity
import com.ixnoro.utils.picselector.GridSpacingItemDecoration

class UserGalleryAdapter(
        resSectionHeaderId: Int = R.layout.item_user_pic_header,
        resId: Int = R.layout.item_user_pic) : BaseSectionQuickAdapter<UserPicSection, BaseViewHolder>(resSectionHeaderId, resId, ArrayList()) {
    override fun convert(holder: BaseViewHolder, item: UserPicSection) {
        // subSequence(5, 7) takes characters 5 and 6 of date, which for a yyyy-MM-dd string is the
        // two-digit month; a shorter date throws.
        holder.setText(R.id.tv_user_pic_month, "${item.date.subSequence(5, 7)}月")
        val rvUserPic = holder.getViewOrNull<RecyclerView>(R.id.rv_user_pic)
        // Setup runs only while the row has no adapter, so rebinding does not stack extra item
        // decorations or listeners.
        if (rvUserPic != null && rvUserPic.adapter == null) {
            rvUserPic.layoutManager = GridLayoutManager(rvUserPic.context, 3)
            rvUserPic.addItemDecoration(GridSpacingItemDecoration(3,
                    rvUserPic.resources.getDimension(R.dimen.dp_6).toInt(), true))
            val adapter = PicGalleryAdapter()
            adapter.setOnItemClickListener { _, _, position ->
                // The inner list is reused across sections, so read the pictures it currently shows
                val imgList = adapter.data
                val pic = imgList[position]
                if (pic.msgType == 2) {
                    VideoViewerActivity.launch(holder.itemView.context, pic.url, pic.url)
                } else {
                    BigPhotoActivity.launch(
                            holder.itemView.context as Activity,
                            ArrayList(imgList.map { it.url }), position)
                }
            }
            rvUserPic.adapter = adapter
        }
        (rvUserPic?.adapter as PicGalleryAdapter).setList(item.imgList)
    }

    override fun convertHeader(helper: BaseViewHolder, item: UserPicSection) {
        // The first four characters of date form the year label.
        helper.setText(R.id.tv_user_pic_header, "${item.date.subSequence(0, 4)}年")
    }
}
