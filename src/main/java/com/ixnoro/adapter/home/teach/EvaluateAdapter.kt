/*
 * Fills one row of a comment list from a PrivateTeachComment: avatar, name, time, class name and
 * text, a badge, a picture grid and a reply block. Holders are reused, so each optional part has
 * its visibility set in both branches. Otherwise a row could keep the badge, pictures or reply
 * from an earlier item. LoadMoreModule adds the library's paging support.
 */
package com.ixnoro.adapter.home.teach

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.PrivateTeachComment
import com.ixnoro.widget.ninegride.NineGridImgLayout

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

/**
 * The constructor value is passed to the base adapter as the row layout.
 */
class EvaluateAdapter(private val sectionHeadResId: Int): BaseQuickAdapter<PrivateTeachComment, BaseViewHolder>(sectionHeadResId),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PrivateTeachComment) {
        ImageLoader.load(context, item.avatar,holder.itemView.findViewById<CircleImageView>(R.id.user_header_civ))
        holder.setText(R.id.user_name_tv, item.nickname)
        holder.setText(R.id.evaluate_time_tv, item.create_time)
        holder.setText(R.id.position_tv, item.class_name)
        holder.setText(R.id.evaluate_content_tv, item.comment)
        // The check compares string forms, so the badge shows only when assess prints exactly as
        // "5".
        val assess = "5" == item.assess.toString()
        if (assess){
            holder.setVisible(R.id.status_iv, true)
        }else{
            holder.setVisible(R.id.status_iv, false)
        }
        val imgLayout = holder.getView<NineGridImgLayout>(R.id.evaluate_img_grid)
        // The grid gets the pic_url of each stuPicList entry in list order. A null or empty list
        // hides the grid completely.
        if (!item.stuPicList.isNullOrEmpty()){
            val list = ArrayList<String>()
            item.stuPicList.forEach {
                list.add(it.pic_url)
            }
            imgLayout.setUrlList(list)
            imgLayout.visibility = View.VISIBLE
        }else{
            imgLayout.visibility = View.GONE
        }
        // A null or empty reply hides both the divider view and the reply box. Any other text
        // shows both and fills in the coach reply.
        if (item.comment_reply.isNullOrEmpty()){
            holder.itemView.findViewById<View>(R.id.rep_comment_v).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.rep_comment_ll).visibility = View.GONE
        }else{
            holder.itemView.findViewById<View>(R.id.rep_comment_v).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.rep_comment_ll).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.coach_evaluate_tv).text = item.comment_reply
        }
    }
}
