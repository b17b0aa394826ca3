/*
 * Feeds a banner of guide pages. update replaces the banner's backing list and redraws it.
 * onBindView fills each page's image, title and subtitle, and shows the "go now" button only on
 * the last page. Taps on that button are sent to the block set through setChildClickListener.
 */
package com.ixnoro.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixnoro.R
import com.ixnoro.entity.GuideEntity
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.youth.banner.adapter.BannerAdapter

class GuideBannerAdapter : BannerAdapter<GuideEntity, GuideHolder>(ArrayList()) {

    /**
     * Nullable, so a tap before a block is set, or after it is cleared with null, does nothing.
     */
    private var clickBlock: ((View) -> Unit)? = null

    fun setChildClickListener(clickBlock: ((View) -> Unit)?) {
        this.clickBlock = clickBlock
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): GuideHolder {
        return GuideHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_guide, parent, false)
        )
    }

    override fun onBindView(
        holder: GuideHolder?,
        data: GuideEntity?,
        position: Int,
        size: Int
    ) {
        // data is forced non-null for the image, so a null GuideEntity throws here, while title
        // and subtitle use safe calls.
        holder?.ivCover?.setImageResource(data!!.imageResId)
        holder?.tvTitle?.text = data?.title
        holder?.tvSubTitle?.text = data?.subTitle
        // the "go now" button is shown only on the last page
        if (position == size - 1) {
            holder?.btnGoNow?.apply {
                setVisible()
                setOnClickListener {
                    clickBlock?.invoke(it)
                }
            }
        } else {
            // setInVisible is used for other pages, so the button is hidden on them; with size 3
            // only position 2 shows it.
            holder?.btnGoNow?.setInVisible()
        }

    }

    /**
     * Clears and refills the adapter's own list rather than swapping the reference, then redraws
     * every page.
     */
    fun update(data: List<GuideEntity>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

}
