/*
 * Shows a CardInfo as a picture tile. It loads productPic, marks selection with both a check mark
 * and a highlight image, and shows the tips label only when tips has text. Each state sets every
 * view it touches, because row views are reused.
 */
package com.ixnoro.adapter.my

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.utils.ImageLoader

class HHCCardClassItemAdapter(@LayoutRes layoutResId: Int = R.layout.hhc_item_shopclass_card) :
    BaseQuickAdapter<CardInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: CardInfo) {

        ImageLoader.load(helper.getView(R.id.im_class_content), item.productPic)

        // The check mark and im_class_bg appear and disappear together.
        if (item.isSelected) {//显示到选中最外面
            helper.getView<ImageView>(R.id.iv_card_selected).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.im_class_bg).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.iv_card_selected).visibility = View.GONE
            helper.getView<ImageView>(R.id.im_class_bg).visibility = View.GONE
        }
        // Null or empty tips hide the label with GONE, which frees its space.
        if (!TextUtils.isEmpty(item.tips)) {
            helper.setText(R.id.tv_card_item_tips, item.tips)
            helper.getView<TextView>(R.id.tv_card_item_tips).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tv_card_item_tips).visibility = View.GONE
        }
    }
}
