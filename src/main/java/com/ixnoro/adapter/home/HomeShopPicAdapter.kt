/*
 * Loads store pictures into a RecyclerView, using a placeholder when there is no URL and a
 * separate drawable for VR pictures.
 */
package com.ixnoro.adapter.home

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.ShopPic
import com.ixnoro.ext.setImageData
import com.ixnoro.utils.ImageLoader

class HomeShopPicAdapter(layoutResId: Int = R.layout.item_home_shoppic) :
    BaseQuickAdapter<ShopPic, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: ShopPic) {
        // Rows without this image view are left as they are.
        val ivHomeShopPic = holder.getViewOrNull<ImageView>(R.id.riv_item_home_shoppic)
        ivHomeShopPic?.let {
            resetLayoutParams(it)
            //不等于VR图片时，正常加载
            if (!item.isVrPic()) {
                if (!item.picUrl.isNullOrEmpty()) {
                    // The VR check is made first, so an empty URL gets the placeholder only for a
                    // non-VR picture.
                    it.setImageData(item.picUrl)
                } else {
                    ImageLoader.load(it, R.drawable.default_placeholder)
                }
            } else {
                //表示是vr图片
                it.setImageData(item.picUrl, R.drawable.vr_default)
            }
        }

    }

    private fun resetLayoutParams(ivHomeShopPic: View) {
    }
}
