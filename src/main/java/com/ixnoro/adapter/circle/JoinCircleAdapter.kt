/*
 * Binds Circle entries for a paged list of circles: cover, name, last-active text, owner with
 * member count, and a join status. When the owner sets isMyCircle, a status icon replaces the
 * status button. Otherwise the button's text, color and background depend on whether the signed-in
 * user created the circle or has joined it.
 */
package com.ixnoro.adapter.circle

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.DateUtils
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.utils.SPUtils
import com.makeramen.roundedimageview.RoundedImageView

class JoinCircleAdapter(private val layoutResId: Int = R.layout.item_circle_list)
    : BaseQuickAdapter<Circle, BaseViewHolder>(layoutResId), LoadMoreModule {

    /**
     * Set before binding; it decides whether rows show the status icon or the join button.
     */
    var isMyCircle = false

    override fun convert(holder: BaseViewHolder, item: Circle) {
        val head = holder.getView<RoundedImageView>(R.id.circle_head_iv)
        // A null or empty cover hides the image view, and a later item with a cover makes it
        // visible again.
        if (item.coteriePic.isNullOrEmpty()){
            head?.visibility = View.GONE
        }else{
            head?.visibility = View.VISIBLE
            ImageLoader.load(context, item.coteriePic, head)
        }
        holder.setText(R.id.circle_name_tv, item.coterieName)
        // If updateTime is missing or does not match the pattern and str2date returns null, msg
        // stays null and the row shows the no-activity text.
        val date = DateUtils.str2date(item.updateTime, "yyyy-MM-dd HH:mm:ss")
        val msg = date?.let { DateUtils.getShortTime(date.time) }
        // An empty or null short time shows "近期无活跃"; otherwise "活跃" is appended to it.
        holder.setText(R.id.circle_active_tv, if (msg.isNullOrEmpty()) "近期无活跃" else msg + "活跃")
        holder.setText(R.id.circle_tag_tv, item.userName + "|" + item.coterieUsers + "人已加入")
        if (isMyCircle){
            holder.setText(R.id.status_btn, "")
            holder.setGone(R.id.status_btn, true)
            holder.setGone(R.id.status_iv, false)
        }else{
            holder.setGone(R.id.status_btn, false)
            holder.setGone(R.id.status_iv, true)
            // The creator's own circle gets the same joined look as a circle with isJoin 1,
            // whatever isJoin holds.
            if (item.userId.toString() == SPUtils.getUserId()){
                holder.setText(R.id.status_btn, "已加入")
                holder.setTextColorRes(R.id.status_btn, R.color.group_empty_hint)
                // The background is cleared because a recycled row may still hold the yellow join
                // background.
                holder.getView<TextView>(R.id.status_btn).background = null
            }else{
                if (item.isJoin == 1){
                    holder.setText(R.id.status_btn, "已加入")
                    holder.setTextColorRes(R.id.status_btn, R.color.group_empty_hint)
                    holder.getView<TextView>(R.id.status_btn).background = null
                }else{
                    holder.setText(R.id.status_btn, "加入")
                    holder.setTextColorRes(R.id.status_btn, R.color.circle_item_title)
                    // Only the not-joined case sets the yellow background and the title color on
                    // the button.
                    holder.setBackgroundResource(R.id.status_btn, R.drawable.btn_yellow_bg)
                }
            }
        }
    }
}
