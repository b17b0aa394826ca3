/*
 * Shows a partner's pictures as banner pages, each a full-size centre-cropped ImageView loaded
 * from the page's picture address. update replaces the whole list and redraws.
 */
package com.ixnoro.adapter.partner

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.utils.ImageLoader
import com.youth.banner.adapter.BannerAdapter

/**
 * Pictures of a partner on the detail page; each page is one centre-cropped image.
 */
class HHCPartnerDetailBannerAdapter :
    BannerAdapter<String, HHCPartnerDetailBannerAdapter.BannerViewHolder>(ArrayList()) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // The page is just an ImageView that fills the banner, so no layout is inflated.
        val imageView = ImageView(parent?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder?, data: String?, position: Int, size: Int) {
        // A null holder binds nothing. A null address is passed to ImageLoader as it is.
        holder?.imageView?.let { ImageLoader.load(it, data) }
    }

    /**
     * Replaces the whole list and redraws all pages.
     */
    fun update(data: List<String>) {
        // Clears and refills mDatas, the list the banner reads its pages from.
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
