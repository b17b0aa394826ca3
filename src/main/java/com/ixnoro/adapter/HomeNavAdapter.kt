/*
 * Binds NavInfo entries into navigation rows. Each row shows web_name as its title, shows link_url
 * as a right-hand caption only when it is non-empty, and loads an image from config_url when one
 * is given.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.NavInfo
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.ImageLoader

class HomeNavAdapter : BaseQuickAdapter<NavInfo, BaseViewHolder>(R.layout.item_widget_nav_list, null) {
    override fun convert(holder: BaseViewHolder, item: NavInfo) {
        holder.setText(R.id.textView, item.web_name)
        // The caption's visibility is set on every bind in both directions, so a reused row never
        // keeps a caption from an earlier item.
        holder.getView<TextView>(R.id.tv_right_title).let { tv_right_title ->
            if (item.link_url.isNullOrEmpty()) {
                tv_right_title.setGone()
            } else {
                tv_right_title.setVisible()
                tv_right_title.text = item.link_url
            }
        }
        // An empty or null config_url makes no load call, so a reused row keeps whatever image it
        // last showed.
        if (item.config_url.isNullOrEmpty().not()) {
            ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.imageView), item.config_url)
        }
    }

}
