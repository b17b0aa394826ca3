/*
 * Fills one partner review row from an HHCPartnerComentModel: nickname, avatar, date, score,
 * content, an optional reply, a rating bar and a nine-grid of attached pictures. totalScore must
 * be non-null, since both the score text and the rating bar force-unwrap it.
 */
package com.ixnoro.adapter.partner

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.entity.HHCPartnerComentModel
import com.ixnoro.ext.dp2px
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.KTUtils
import com.ixnoro.widget.ninegridview.ImageInfo
import com.ixnoro.widget.ninegridview.NineGridView
import com.ixnoro.widget.ninegridview.NineGridViewClickAdapter
import com.ixnoro.widget.ratingbar.AndRatingBar

class HHCPartnerCommentAdapter: BaseLoadMoreQuickAdapter<HHCPartnerComentModel>(R.layout.hhc_item_partner_comment) {
    override fun convert(holder: BaseViewHolder, item: HHCPartnerComentModel) {
        holder.setText(R.id.tv_course_partner_comment_nickname, item.nickname)
            ImageLoader.load(
                holder.getViewOrNull<ImageView>(R.id.civ_course_package_comment_avatar),
                item.avatar
            )

        // Only the part of createTime before the first space is shown; with no space or an empty
        // value the date text is left untouched.
        if (TextUtils.isEmpty(item.createTime).not() && item.createTime!!.contains(" ")){
            holder.setText(R.id.tv_partner_comment_date,item.createTime!!.split(" ").first())
        }

        holder.setText(R.id.tv_course_package_comment_score,
            KTUtils.getScoreLevelNew(
                item.totalScore!!.toFloat()
            ).toString())
        holder.setText(R.id.tv_partner_comment_content,item.content)

        // The reply text is always set but shown only when reContent is neither null nor empty.
        holder.getViewOrNull<TextView>(R.id.tv_partner_comment_recontent)?.let {
            it.text = "搭子回复: ${item.reContent}"
            it.isVisible = !item.reContent.isNullOrEmpty()
        }

        holder.getViewOrNull<AndRatingBar>(R.id.ratingbar_course_comment)?.let {
            it.rating = item.totalScore!!.toFloat()
            it.setIsIndicator(true)
        }
        // pic holds one URL or several separated by commas; a null or empty pic leaves the list
        // empty, and the grid then gets an adapter with no images.
        val urls = arrayListOf<String>()
        if (TextUtils.isEmpty(item.pic).not())
        {
            if (item.pic!!.contains(",")) {
                item.pic?.split(",")?.let {
                    urls.addAll(it)
                }
            } else {
                urls.add(item.pic!!)
            }
        }
        holder.getViewOrNull<NineGridView>(R.id.ngv_partner_comment_img)?.let {
            val imageInfos = arrayListOf<ImageInfo>()
            for (url in urls) {
                val imageInfo = ImageInfo()
                imageInfo.thumbnailUrl = url
                imageInfo.bigImageUrl = url
                // Every image is given a fixed height of 720 and width of 1080.
                imageInfo.imageViewHeight = 720
                imageInfo.imageViewWidth = 1080
                imageInfos.add(imageInfo)
            }
            when {
                // A single image is drawn 90dp wide with a 1.3 ratio; with several, only the ratio
                // is set.
                imageInfos.size == 1 -> {
                    it.setSingleImageWidth(it.dp2px(90))
                    it.setSingleImageRatio(1.3f)
                }
                else -> it.setSingleImageRatio(1.3f)
            }

            val nineGridViewAdapter = NineGridViewClickAdapter(it.context,imageInfos)
            it.setAdapter(nineGridViewAdapter)
        }


    }
}
