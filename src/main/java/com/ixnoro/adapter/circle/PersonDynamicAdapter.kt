/*
 * Binds MemberPost rows for a load-more list: author avatar and nickname, badges, discussion
 * title, text, counters, a follow icon, a like icon and up to three thumbnails. The public type
 * field is read on every bind to decide whether any follow icon appears, so after changing it the
 * caller must re-bind rows for the change to show. Taps on the six ids registered in init reach
 * the adapter's child click listener and are not handled here. Every branch sets both the shown
 * and the hidden state of its views, because recycled holders keep whatever the previous row set.
 */
package com.ixnoro.adapter.circle

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.utils.SPUtils
import com.makeramen.roundedimageview.RoundedImageView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * layoutResId defaults to item_person_detail; any other layout passed in must contain every id
 * bound in convert, since getView throws when an id is not found.
 */
class PersonDynamicAdapter(private val layoutResId: Int = R.layout.item_person_detail) :
    BaseQuickAdapter<MemberPost, BaseViewHolder>(layoutResId), LoadMoreModule {
    /*
    * type 1已加关注 2未关注
    * */
    var type = 2

    /**
     * Registering these ids lets the list's child-click listener receive taps on the thumbnails,
     * the follow and like icons and show_iv; that listener gets the view and the position and
     * decides what each id does.
     */
    init {
        addChildClickViewIds(
            R.id.show_iv, R.id.attention_iv, R.id.star_iv1,
            R.id.one_iv, R.id.two_iv, R.id.three_iv
        )
    }

    override fun convert(holder: BaseViewHolder, item: MemberPost) {
        val civNewHead = holder.getView<CircleImageView>(R.id.civ_new_head)
        ImageLoader.load(context, item.avatar, civNewHead)
        holder.setText(R.id.nick_tv, item.nickname)
        // refining equal to 1 shows tag_tv; any other value, including 0, hides it.
        if (item.refining == 1) {
            holder.setGone(R.id.tag_tv, false)
        } else {
            holder.setGone(R.id.tag_tv, true)
        }
        // The private marker can appear only on the viewer's own posts: userId is turned into a
        // string and compared with the stored user id, so a post with private 1 by someone else
        // still keeps the marker hidden.
        if (item.userId.toString() == SPUtils.getUserId()) {
            if (item.`private` == 1) {
                holder.setGone(R.id.is_private_iv, false)
            } else {
                holder.setGone(R.id.is_private_iv, true)
            }
        } else {
            holder.setGone(R.id.is_private_iv, true)
        }

        //底部讨论分区
        if(item.talkName.isNullOrEmpty()){
            holder.setGone(R.id.circle_title_tv, true)
        }else{
            holder.setGone(R.id.circle_title_tv, false)
        }
        holder.setText(R.id.circle_title_tv, item.talkName)

        holder.setText(R.id.circle_content_tv, item.content)
        holder.setText(R.id.circle_info_count_tv, item.commentCount.toString())
        holder.setText(R.id.circle_hot_count_tv, item.favorCount.toString())
        // With type 1 the follow icon is hidden on every row; otherwise it is hidden only on the
        // viewer's own posts, and for other authors isFocus 0 picks the not-followed icon while
        // any other value picks the followed one.
        if (type == 1) {
            holder.setGone(R.id.attention_iv, true)
        } else {
            if (item.userId.toString() == SPUtils.getUserId()) {
                holder.setGone(R.id.attention_iv, true)
            } else {
                holder.setGone(R.id.attention_iv, false)
                if (item.isFocus == 0)//未关注
                    holder.setImageResource(R.id.attention_iv, R.mipmap.circle_gz_icon)
                else {
                    holder.setImageResource(R.id.attention_iv, R.mipmap.circle_gzd_icon)
                }
            }
        }
        // isFavor 0 gives the plain star; any non-zero value gives the liked star.
        if (item.isFavor == 0) {
            //未点赞
            holder.setImageResource(R.id.star_iv1, R.mipmap.circle_zz_icon)
        } else {
            //已点赞
            holder.setImageResource(R.id.star_iv1, R.mipmap.circle_zz_had_icon)
        }

        // A null or empty postPic hides the whole image block; otherwise the number of pictures
        // decides how many thumbnail slots are filled.
        if (item.postPic.isNullOrEmpty()) {
            holder.setGone(R.id.img_cl, true)
        } else {
            val one_riv = holder.getView<RoundedImageView>(R.id.one_iv)
            val two_riv = holder.getView<RoundedImageView>(R.id.two_iv)
            val three_riv = holder.getView<RoundedImageView>(R.id.three_iv)
            val img_count = holder.getView<TextView>(R.id.circle_img_count_tv)
            holder.setGone(R.id.img_cl, false)
            when (item.postPic.size) {
                // With a single picture the second slot stays VISIBLE but empty and disabled, so
                // it does not respond to taps, while the third slot and the count label are GONE.
                1 -> {
                    ImageLoader.load(context, item.postPic[0], one_riv)
                    two_riv.visibility = View.VISIBLE
                    two_riv.isEnabled = false
                    two_riv.setImageDrawable(null)
                    three_riv.visibility = View.GONE
                    img_count.visibility = View.GONE
                }
                2 -> {
                    ImageLoader.load(context, item.postPic[0], one_riv)
                    two_riv.visibility = View.VISIBLE
                    // isEnabled is set back to true here and in the later branches because a
                    // recycled holder may come from a one-picture row that disabled it.
                    two_riv.isEnabled = true
                    ImageLoader.load(context, item.postPic[1], two_riv)
                    three_riv.visibility = View.GONE
                    img_count.visibility = View.GONE
                }
                3 -> {
                    ImageLoader.load(context, item.postPic[0], one_riv)
                    two_riv.visibility = View.VISIBLE
                    two_riv.isEnabled = true
                    ImageLoader.load(context, item.postPic[1], two_riv)
                    three_riv.visibility = View.VISIBLE
                    ImageLoader.load(context, item.postPic[2], three_riv)
                    img_count.visibility = View.GONE
                }
                else -> {
                    // Four or more pictures: only the first three are drawn and the count label
                    // shows the total, so a post with 5 pictures shows three thumbnails and "5".
                    ImageLoader.load(context, item.postPic[0], one_riv)
                    two_riv.visibility = View.VISIBLE
                    two_riv.isEnabled = true
                    ImageLoader.load(context, item.postPic[1], two_riv)
                    three_riv.visibility = View.VISIBLE
                    ImageLoader.load(context, item.postPic[2], three_riv)
                    img_count.visibility = View.VISIBLE
                    img_count.text = item.postPic.size.toString()
                }
            }
        }


    }


}
