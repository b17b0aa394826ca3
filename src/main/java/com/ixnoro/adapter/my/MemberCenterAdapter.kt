package com.ixnoro.adapter.my

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.my.MemberInfo

/**
 * 会员卡adapter
 * */
class MemberCenterAdapter(@LayoutRes layoutResId: Int = R.layout.item_member_vip_card) :
    BaseQuickAdapter<MemberInfo, BaseViewHolder>(layoutResId) {


    /**
     * Stored only; convert never reads it.
     */
    private var time: String? = null

    fun setData(time: String) {
        this.time = time
    }

    /**
     * Position of the selected card in the list; the fragments move it on a tap and redraw.
     */
    var index = 0

    /**
     * Cards per row, set together with the grid's span count.
     */
    private var colum = 4

    fun setColum(colum: Int) {
        this.colum = colum
    }

    override fun convert(helper: BaseViewHolder, item: MemberInfo) {
        // The validity text is filled in but hidden right after, so it never shows.
        helper.setText(R.id.vip_type_name_tv, item.name)
            .setText(R.id.vip_price_tv, "¥${item.product_price}")
            .setText(R.id.vip_time_tv, "有效期${item.product_days}天")
        helper.getView<TextView>(R.id.vip_time_tv).visibility = View.GONE
        // Selection is applied to the whole item view so a state-list background can react to it.
        // VipCenterActivity marks its chosen card (isSelected); the fragments move index instead.
        helper.itemView.isSelected = item.isSelected || (data.none { it.isSelected } && getItemPosition(item) == index)
        val advice = helper.getView(R.id.advice_price_Layout) as LinearLayout
        // Only product_type_id 1000 shows the struck-through advice price.
        if (item.product_type_id == 1000) {
            advice.visibility = View.VISIBLE
            val vipPriceTv = helper.getView<TextView>(R.id.advice_price_tv)
            // Assigning flags replaces all paint flags; anti-aliasing is therefore set again after
            // it.
            vipPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            vipPriceTv.paint.isAntiAlias = true
            vipPriceTv.text = "¥${item.advice_price}"
        } else {
            advice.visibility = View.GONE
        }
    }
}
