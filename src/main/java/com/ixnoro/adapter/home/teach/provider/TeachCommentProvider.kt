/*
 * Binds one student comment row in the coach detail list: avatar, name, time, class name and
 * comment text. It also handles a badge shown only for top ratings, a nine-image photo grid and
 * the coach's reply block. Each optional part is shown or hidden explicitly on every bind, so a
 * recycled row never carries over another comment's badge, photos or reply.
 */
package com.ixnoro.adapter.home.teach.provider

import android.widget.LinearLayout
import android.widget.TextView
import android.view.View

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.PrivateTeachComment
import com.ixnoro.widget.ninegride.NineGridImgLayout

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 评论Provider
 * */
class TeachCommentProvider : BaseItemProvider<PrivateTeachComment>() {

    override val itemViewType: Int
        get() = PrivateTeachDetailAdapter.TEACH_COMMENT

    override val layoutId: Int
        get() = R.layout.item_group_detail

    override fun convert(helper: BaseViewHolder, item: PrivateTeachComment) {
        //设置用户头像
        ImageLoader.load(context, item.avatar, helper.itemView.findViewById<CircleImageView>(R.id.user_header_civ))
        //设置用户名
        helper.setText(R.id.user_name_tv, item.nickname)
        //设置时间
        helper.setText(R.id.course_time_tv, item.create_time)
        //设置课程班级
        helper.setText(R.id.position_tv, item.class_name)
        //设置评论
        helper.setText(R.id.comment_tv, item.comment)
        //设置头像标识
        if ("5" == item.assess.toString()) {//好评
            // assess is compared as text, so only a value whose string form is exactly "5" shows
            // the badge. A value printing as 4 or 5.0 hides it.
            helper.setVisible(R.id.status_iv,true)
        } else {
            helper.setVisible(R.id.status_iv,false)
        }

        //设置照片
        val ninegridimglayout = helper.getView<NineGridImgLayout>(R.id.ngil)
        // The photo grid is shown and filled when there are photos; otherwise it is hidden.
        var stuPicList = item.stuPicList
        if (!stuPicList.isNullOrEmpty()) {
            ninegridimglayout.visibility = View.VISIBLE
            // Only each picture's URL is passed to the grid, in the list's order.
            var picList = mutableListOf<String>()
            stuPicList.forEach {
                picList.add(it.pic_url)
            }
            ninegridimglayout.setUrlList(picList)
        } else {
            ninegridimglayout.visibility = View.GONE
        }

        //设置回复
        var commentRep = item.comment_reply
        // A null or empty reply hides the divider view and the reply block together. Any other
        // value shows both and puts the reply text in coach_evaluate_tv.
        if (commentRep.isNullOrEmpty()) {
            helper.itemView.findViewById<View>(R.id.rep_comment_v).visibility = View.GONE
            helper.itemView.findViewById<LinearLayout>(R.id.rep_comment_ll).visibility = View.GONE
        } else {
            helper.itemView.findViewById<View>(R.id.rep_comment_v).visibility = View.VISIBLE
            helper.itemView.findViewById<LinearLayout>(R.id.rep_comment_ll).visibility =
                View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.coach_evaluate_tv).text =
                item.comment_reply
        }
    }
}
