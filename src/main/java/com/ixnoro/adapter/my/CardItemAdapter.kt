/*
 * Binds each CardInfo to a membership-card row through BaseQuickAdapter, which calls convert for
 * every row it shows and reuses row views between items. convert works in a fixed order: a
 * struck-through reference price, an optional tips label, the name and headline price, then one of
 * two looks chosen by whether the item has a picture, and last the selection mark. Each branch
 * sets both the shown and the hidden state of the views it touches, because a reused row still
 * carries whatever the previous item left.
 */
package com.ixnoro.adapter.my

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.ImageLoader

import java.math.BigDecimal

class CardItemAdapter(@LayoutRes layoutResId: Int = R.layout.item_member_vip_card) :
    BaseQuickAdapter<CardInfo, BaseViewHolder>(layoutResId) {


    private var time: String? = null

    fun setData(time: String) {
        this.time = time
    }

    override fun convert(helper: BaseViewHolder, item: CardInfo) {
        // The validity-period label is hidden for every item.
        helper.getView<TextView>(R.id.vip_time_tv).visibility = View.GONE
        val advice = helper.getView(R.id.advice_price_Layout) as LinearLayout
        // A marketPriceShow of 1 turns on the reference price, and any other value hides it.
        if (1 == item.marketPriceShow) {
            advice.visibility = View.VISIBLE
            val vipPriceTv = helper.getView<TextView>(R.id.advice_price_tv)
            // Assigning flags replaces every paint flag, anti-aliasing included, so the next line
            // turns anti-aliasing back on.
            vipPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            vipPriceTv.paint.isAntiAlias = true
            // maxPrice is used when it is above zero and is shown with two decimals rounded half
            // up, so a maxPrice of 99.5 reads as ¥99.50. Otherwise advicePrice is shown the same
            // way.
            if (item.maxPrice > 0) {
                vipPriceTv.text = "¥${BigDecimal(item.maxPrice).setScale(2, BigDecimal.ROUND_HALF_UP)}"
            } else {
                vipPriceTv.text = "¥${BigDecimal(item.advicePrice).setScale(2, BigDecimal.ROUND_HALF_UP)}"
            }

        } else {
            // INVISIBLE rather than GONE keeps the reference price's space in the layout.
            advice.visibility = View.INVISIBLE
        }

        if (!TextUtils.isEmpty(item.tips)) {
            helper.setText(R.id.tv_card_item_tips, item.tips)
            helper.getView<TextView>(R.id.tv_card_item_tips).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tv_card_item_tips).visibility = View.GONE
        }

        // A positive minPrice is shown as-is together with advice_price_flg. Otherwise price is
        // shown and the flag is hidden.
        if (item.minPrice > 0) {
            helper.setText(R.id.vip_type_name_tv, item.productName)
                .setText(R.id.vip_price_tv, "¥${item.minPrice}")
            helper.getView<View>(R.id.advice_price_flg).setVisible()

        } else {
            helper.setText(R.id.vip_type_name_tv, item.productName)
                .setText(R.id.vip_price_tv, "¥${item.price}")
            helper.getView<View>(R.id.advice_price_flg).setGone()
        }
//分类图片
        if (!TextUtils.isEmpty(item.productPic)) {
            // With a picture, the text block is replaced by an image. An itemStyle of 0 puts it in
            // im_class_cobrand, and any other value puts it in im_class_normal.
            helper.getView<View>(R.id.ll_vip_card_content).setGone()
            //有分类样式（根据itemStyle判断，图片样式）
            if (item.itemStyle == 0) {
                helper.getView<View>(R.id.im_class_normal).setGone()
                helper.getView<View>(R.id.im_class_cobrand).setVisible()
                ImageLoader.load(helper.getView(R.id.im_class_cobrand), item.productPic)
            } else {
                helper.getView<View>(R.id.im_class_normal).setVisible()
                helper.getView<View>(R.id.im_class_cobrand).setGone()
                ImageLoader.load(helper.getView(R.id.im_class_normal), item.productPic)
            }
            if (item.isSelected) {
                helper.getView<LinearLayout>(R.id.vip_card_rl).setBackgroundResource(R.drawable.card_item_seleted_bg)
            } else {
                // Resource id 0 removes the background, so an unselected picture card has none.
                helper.getView<LinearLayout>(R.id.vip_card_rl).setBackgroundResource(0)
            }

        } else {//无分类样式
            // Without a picture, the same background is always set, and selection is carried by
            // the view's selected state instead of by swapping drawables.
            helper.getView<View>(R.id.ll_vip_card_content).setVisible()
            helper.getView<View>(R.id.im_class_cobrand).setGone()
            helper.getView<View>(R.id.im_class_normal).setGone()
            helper.getView<LinearLayout>(R.id.vip_card_rl).setBackgroundResource(R.drawable.hhc_card_bg_state)
            if (item.isSelected) {
                helper.getView<LinearLayout>(R.id.vip_card_rl).isSelected = true

            } else {
                helper.getView<LinearLayout>(R.id.vip_card_rl).isSelected = false
            }
        }
        // The check mark follows isSelected in both looks.
        if (item.isSelected) {//显示到选中最外面
            helper.getView<ImageView>(R.id.iv_card_selected).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.iv_card_selected).visibility = View.GONE

        }

    }
}
