/*
 * Fills each grid cell from MyItemEntity with an icon loaded from url, a number and a name.
 */
package com.ixnoro.adapter.my

import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.MyItemEntity
import com.ixnoro.ext.setImageData

/**
 * 我的
 */
class MyGridViewAdapter(@LayoutRes resId: Int = R.layout.item_my_gridview) :
    BaseQuickAdapter<MyItemEntity, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: MyItemEntity) {
        // getViewOrNull lets the layout passed as resId leave out any of the three views, and
        // missing ones are skipped. num is shown through toString, so 3 becomes "3".
        helper.getViewOrNull<ImageView>(R.id.iv_item_my_gv_icon)?.let {
            it.setImageData(item.url)
        }
        helper.getViewOrNull<TextView>(R.id.tv_item_my_gv_num)?.let {
            it.text = item.num.toString()
        }
        helper.getViewOrNull<TextView>(R.id.tv_item_my_gv_name)?.let {
            it.text = item.name
        }
    }
}
