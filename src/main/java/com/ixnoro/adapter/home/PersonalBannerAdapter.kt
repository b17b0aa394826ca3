/*
 * Shows the private-coach adverts as banner pages, each one a full-size centre-cropped image.
 * update keeps the AdvData list in advList and gives the banner a BannerInfo list built from it in
 * the same order. A page's position therefore maps back to its advert when a tap is reported.
 */
package com.ixnoro.adapter.home

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.entity.BannerInfo
import com.ixnoro.utils.ImageLoader
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner of the private-coach adverts (PRIVATE_BANNER) on the store coach list, one image per page.
 * Pages are shown as BannerInfo (id, picture, Android target, param); a tap reports the advert
 * (AdvData) of the page.
 */
class PersonalBannerAdapter : BannerAdapter<BannerInfo, PersonalBannerAdapter.BannerViewHolder>(ArrayList()) {

    /**
     * Kept in the same order as the banner's BannerInfo list, so a page index also indexes this
     * list.
     */
    private val advList = ArrayList<AdvData>()

    /** Replaces all pages. */
    fun update(list: List<AdvData>) {
        advList.clear()
        advList.addAll(list)
        // Each advert becomes a BannerInfo from its id as text, config_url, link_url,
        // jumpTypeAndroid and param, in that order. An empty list gives a banner with no pages.
        setDatas(list.map { BannerInfo(it.id.toString(), it.config_url, it.link_url, it.jumpTypeAndroid, it.param) })
        notifyDataSetChanged()
    }

    /** A tap on a page gives its advert and position. */
    fun setOnBannerListener(listener: (Any, Int) -> Unit) {
        // Wraps the caller's listener: the banner reports a BannerInfo and its position, and the
        // caller gets the matching AdvData instead. A position outside advList reports nothing.
        setOnBannerListener { _: BannerInfo, position: Int ->
            if (position in advList.indices) listener(advList[position], position)
        }
    }

    /**
     * The page is just an ImageView that fills the banner, so no layout is inflated.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: BannerInfo, position: Int, size: Int) {
        // data.url is the picture shown on the page.
        ImageLoader.load(holder.imageView, data.url)
    }

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
