/*
 * Binds MemberPost items into the item_circle row for a paged post list that supports load-more.
 * Each bind sets the title, cover image, image count, follow or delete icon and like icon from the
 * item's fields. It compares the post author with the user id stored in SPUtils. The owner-set
 * isFocus flag changes how the follow icon is chosen, and taps on the like and follow icons go to
 * the adapter's child-click listener.
 */
package com.ixnoro.adapter.circle

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.utils.SPUtils
import com.makeramen.roundedimageview.RoundedImageView
import de.hdodenhof.circleimageview.CircleImageView

class CircleAdapter(private val layoutResId: Int = R.layout.item_circle)
    : BaseQuickAdapter<MemberPost, BaseViewHolder>(layoutResId), LoadMoreModule {

    /**
     * When true, the follow icon is shown only on the current user's own posts, as the delete
     * icon; when false it is shown on every row. Rows already bound keep their icons until they
     * are bound again.
     */
    var isFocus = false

    /**
     * Registers both icons so their taps reach the child-click listener rather than the row click.
     */
    init {
        addChildClickViewIds(R.id.circle_like_iv)
        addChildClickViewIds(R.id.circle_gz_iv)
    }

    override fun convert(holder: BaseViewHolder, item: MemberPost) {
        // Each branch sets visibility both ways because rows are recycled, and a title hidden for
        // one item would otherwise stay hidden for the next.
        if (item.talkName.isNullOrEmpty()){
            holder.setGone(R.id.circle_title_tv, true)
        }else{
            holder.setGone(R.id.circle_title_tv, false)
            holder.setText(R.id.circle_title_tv, item.talkName)
        }
        val imgView = holder.getView<RoundedImageView>(R.id.circle_head_iv)
        val img = item.postPic
        // A null or empty picture list hides both the cover and the count. With three pictures the
        // first is loaded and the count reads "3"; with one picture only the cover shows.
        if (img.isNullOrEmpty()){
            holder.setGone(R.id.circle_head_iv, true)
            holder.setGone(R.id.circle_img_count_tv, true)
        }else{
            if (img.size > 1){
                holder.setGone(R.id.circle_head_iv, false)
                holder.setGone(R.id.circle_img_count_tv, false)
                ImageLoader.load(context, img[0], imgView)
                holder.setText(R.id.circle_img_count_tv, img.size.toString())
            }else{
                holder.setGone(R.id.circle_head_iv, false)
                holder.setGone(R.id.circle_img_count_tv, true)
                ImageLoader.load(context, img[0], imgView)
            }
        }
        holder.setText(R.id.circle_content_tv, item.content)
        val head = holder.getView<CircleImageView>(R.id.user_head_iv)
        ImageLoader.load(context, item.avatar, head)
        holder.setText(R.id.circle_info_count_tv, item.commentCount.toString())
        holder.setText(R.id.circle_hot_count_tv, item.favorCount.toString())
        holder.setText(R.id.circle_name_tv, item.nickname)
        // The stored id is compared as a string, so item.userId is converted with toString before
        // each comparison below.
        val userId = SPUtils.getUserId()
        if (isFocus){
            if (item.userId.toString() == userId){
                holder.setVisible(R.id.circle_gz_iv, true)
                holder.setImageResource(R.id.circle_gz_iv, R.mipmap.delete_post_icon)
            }else{
                holder.setVisible(R.id.circle_gz_iv, false)
            }
        }else{
            holder.setVisible(R.id.circle_gz_iv, true)
            if (item.userId.toString() == userId){
                holder.setImageResource(R.id.circle_gz_iv, R.mipmap.delete_post_icon)
            }else{
                // isFocus 0 means not followed; any other value shows the followed icon.
                if (item.isFocus == 0){
                    holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gz_icon)
                }else{
                    holder.setImageResource(R.id.circle_gz_iv, R.mipmap.circle_gzd_icon)
                }
            }
        }

        // isFavor 0 shows the plain like icon; any other value shows the liked icon.
        if (item.isFavor == 0){
            holder.setImageResource(R.id.circle_like_iv, R.mipmap.circle_zz_icon)
        }else{
            holder.setImageResource(R.id.circle_like_iv, R.mipmap.circle_zz_had_icon)
        }
    }
}
