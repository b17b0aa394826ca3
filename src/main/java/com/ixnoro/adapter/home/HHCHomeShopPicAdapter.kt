/*
 * Shows a row of store pictures, one image per URL string, loaded through ImageLoader.
 */
package com.ixnoro.adapter.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.utils.ImageLoader

class HHCHomeShopPicAdapter(layoutResId: Int = R.layout.hhc_item_home_shoppic) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // If the layout has no such image view, the row is left blank.
        val ivHomeShopPic = holder.getViewOrNull<ImageView>(R.id.riv_item_shop_shoppic)
        ivHomeShopPic?.let {
            // The query suffix asks the image server for a 350 by 350 resize.
            ImageLoader.load(it, item + "?x-oss-process=image/resize,w_350,h_350")
        }

    }
}
