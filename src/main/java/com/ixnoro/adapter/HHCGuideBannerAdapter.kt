/*
 * Feeds guide images into a banner, where each page shows its image resource. Only the last page
 * shows the button, and a tap on it goes to the callback set through setChildClickListener. The
 * list starts empty, and update replaces it wholesale and refreshes every page.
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

class HHCGuideBannerAdapter : BannerAdapter<GuideEntity, HHCGuideHolder>(ArrayList()) {

    /**
     * This stays null until setChildClickListener is called, so a tap before that does nothing.
     */
    private var clickBlock: ((View) -> Unit)? = null

    fun setChildClickListener(block: ((View) -> Unit)?) {
        clickBlock = block
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): HHCGuideHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.hhc_item_guide, parent, false)
        return HHCGuideHolder(view)
    }

    override fun onBindView(holder: HHCGuideHolder?, item: GuideEntity?, position: Int, size: Int) {
        holder?.ivCover?.setImageResource(item!!.imageResId)

        // With size 3, only position 2 shows the button. The other pages hide it through
        // setInVisible and attach no listener.
        if (position == size - 1) {
            holder?.btnGoNow?.run {
                setVisible()
                setOnClickListener { clickBlock?.invoke(it) }
            }
        }else {
            holder?.btnGoNow?.run {
                setInVisible()
            }
        }
    }

    /**
     * The list is cleared and refilled in place rather than swapped, then every page is redrawn.
     */
    fun update(data: List<GuideEntity>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

}
