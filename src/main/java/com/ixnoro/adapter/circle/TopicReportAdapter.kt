/*
 * Binds ReComment items into comment rows with load-more support: avatar, like icon, like count,
 * author and time. When re_user_id parses to a positive number, the content gets the reply prefix
 * and the replied nickname, which is colored and made clickable through the nested Clickable span.
 * A tap on that nickname calls the callback set by setReUserClick. Taps on the like icon go
 * through the adapter's child-click listener.
 */
package com.ixnoro.adapter.circle

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.RunApplication
import com.ixnoro.R
import com.ixnoro.api.model.circle.ReComment
import de.hdodenhof.circleimageview.CircleImageView

class TopicReportAdapter  @JvmOverloads constructor(@LayoutRes private val layoutResId: Int = R.layout.item_topic_comment) : BaseQuickAdapter<ReComment, BaseViewHolder>(layoutResId, null), LoadMoreModule{

    /**
     * Empty default, so a tap on a nickname does nothing until setReUserClick replaces it.
     */
    private var reUserAction: ((reComment: ReComment, position: Int) -> Unit) = {_, _ ->}

    init {
        // Registers the like icon so its taps reach the adapter's item-child click listener rather
        // than the row.
        addChildClickViewIds(R.id.circle_zz_iv)
    }
    override fun convert(holder: BaseViewHolder, item: ReComment) {
        val auth_icon = holder.getView<CircleImageView>(R.id.circle_icon)
        ImageLoader.load(context,item.avatar,
                auth_icon)
        // favor_flag 0 picks the unliked icon; any other value shows the liked one.
        if(item.favor_flag==0){
            holder.setImageResource(R.id.circle_zz_iv,R.mipmap.circle_zz_icon)
        }else{
            holder.setImageResource(R.id.circle_zz_iv,R.mipmap.circle_zz_had_icon)
        }

        holder.setText(R.id.circle_hot_count_tv,item.favorNum.toString())
        holder.setText(R.id.circle_author_name_tv,item.nickname)
        holder.setText(R.id.circle_auth_time_tv,item.create_time)
        try {
            if ((item.re_user_id.toIntOrNull() ?: 0) > 0) {
                var content = "回复" + item.reNickname + "：" + item.content
                var ss = SpannableString(content)
                // The nickname starts at index 2 because the reply prefix is two characters; for
                // nickname "Ann" the colored range is 2 until 5, ending just before the full-width
                // colon.
                ss.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                        2, 2 + item.reNickname.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                ss.setSpan(Clickable(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // adapterPosition is read at tap time, so it follows later inserts and
                        // removals; it is -1 once the row has left the adapter.
                        reUserAction(item,holder.adapterPosition)
                    }
                }, true), 2, 2 + item.reNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


                holder.setText(R.id.circle_content_tv, ss)
            } else {
                holder.setText(R.id.circle_content_tv, item.content)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setReUserClick(reUserAction : (reComment: ReComment, position: Int) -> Unit){
        this.reUserAction = reUserAction
    }



    internal class Clickable(
            private val mListener: View.OnClickListener,
            private val isColor: Boolean
    ) : ClickableSpan() {

        override fun onClick(v: View) {
            mListener.onClick(v)
        }

        /**
         * Drops the underline and, when isColor is set, paints the span with the primary color,
         * the same color the ForegroundColorSpan applies.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            if (isColor) {
                ds.color = RunApplication.getContext().resources
                        .getColor(R.color.colorPrimary)//设置超链接文字颜色
            }

        }

    }

}
