/*
 * Binds each store course from a search into a row of the load-more list: course name, store name,
 * price prefixed with ¥, and the course picture.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SearchShopCourse
import com.ixnoro.utils.ImageLoader

/**
 * Store courses a search found: picture, name, store and price.
 */
class SearchOfflineCourseAdapter(layoutRes: Int = R.layout.item_search_offline_course) :
    BaseLoadMoreQuickAdapter<SearchShopCourse>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: SearchShopCourse) {
        holder.setText(R.id.tv_search_offline_course_name, item.productName)
            .setText(R.id.tv_search_offline_course_shop, item.shopName)
            .setText(R.id.tv_search_offline_course_price, "¥${item.productPrice}")
        // getViewOrNull yields null when the layout given as layoutRes has no such id, where
        // getView would throw.
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_search_offline_course_img), item.productPic)
    }
}
