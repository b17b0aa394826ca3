/*
 * Shows a list of Bitmap frames directly, loading each one into the item's ImageView through
 * ImageLoader rather than by URL.
 */
package com.ixnoro.adapter

import android.graphics.Bitmap
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.utils.ImageLoader

class VideoEditAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_videoedit): BaseQuickAdapter<Bitmap, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: Bitmap) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.rif_item_videoedit), item)
    }
}
