package com.ixnoro.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.my.GuideItem
import com.ixnoro.utils.ImageLoader

/**
 * Lists guide devices with a name and logo.
 */
class GuideAdapter : BaseQuickAdapter<GuideItem, BaseViewHolder>(R.layout.item_apparatus_guide) {

    override fun convert(holder: BaseViewHolder, item: GuideItem) {
        holder.setText(R.id.tv_title_guide, item.deviceName)
        // Only the scheme of the logo URL is rewritten from "https" to "http"; the rest is kept.
        ImageLoader.load(
            holder.getView(R.id.iv_icon11),
            item.device_logo.replaceFirst("^https:".toRegex(), "http:")
        )
    }

}
