/*
 * Fills small-group course cards in a list that supports loading more pages. Each card shows an
 * image, the class name, the group size, the price with the class count and the remaining quota. A
 * buy button's label depends on the item's flag. The button is registered as a child click view,
 * so button taps go to the adapter's child-click listener instead of the row's.
 */
package com.ixnoro.adapter.home.small

import android.widget.Button
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.small.SmallGroup
import com.makeramen.roundedimageview.RoundedImageView

/**
 * A custom layout must contain every id looked up in convert. A missing view would come back null,
 * and setting its text would throw.
 */
class SmallGroupAdapter(@LayoutRes private val layoutResId: Int = R.layout.item_small_group) : BaseQuickAdapter<SmallGroup, BaseViewHolder>(layoutResId), LoadMoreModule {

    init {
        // Registering the id here, when the adapter is created, lets taps on the buy button in
        // every bound row be reported separately from row clicks.
        addChildClickViewIds(R.id.small_group_buy_btn)

    }

    override fun convert(holder: BaseViewHolder, item: SmallGroup) {
        val imgUrl = item.show_pic
        val ivHeader = holder.itemView.findViewById<RoundedImageView>(R.id.small_group_cv)
        ImageLoader.load(context, imgUrl, ivHeader)
        val classNameTv = holder.itemView.findViewById<TextView>(R.id.small_group_name)
        classNameTv.text = item.class_name
        val classNumTv = holder.itemView.findViewById<TextView>(R.id.group_num_tv)
        classNumTv.text = "私教${item.people_num}人拼"
        // For example, price 99 and 10 classes gives "￥99·10".
        val price = "￥${item.class_price}·${item.class_num}"
        val priceTv = holder.itemView.findViewById<TextView>(R.id.small_group_price)
        priceTv.text = price
        // The remaining count sits between a start and an end string resource, so the wording
        // around the number can change without code changes.
        val quotaStr: String =
            context.getString(R.string.small_group_remainder_start) + "${item.remaining}" + context.getString(
                R.string.small_group_remainder_end
            )
        val quotaTv = holder.itemView.findViewById<TextView>(R.id.small_group_quota)
        quotaTv.text = quotaStr
        // Only flag 0 gets the buy label, and any other value shows the cannot-buy text. Only the
        // text changes here, not whether the button is enabled.
        if (item.flag == 0) {
            val buyBtn = holder.itemView.findViewById<Button>(R.id.small_group_buy_btn)
            buyBtn.text = context.getString(R.string.small_group_buy)
        } else {
            val buyBtn = holder.itemView.findViewById<Button>(R.id.small_group_buy_btn)
            buyBtn.text = context.getString(R.string.small_group_cannot_buy)
        }

    }
}
