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
        // Every "https" in the logo URL is rewritten to "http", including any occurrence outside
        // the scheme.
        ImageLoader.load(
            holder.getView(R.id.iv_icon11),
            item.device_logo.replace("https", "http")
        )
    }

}
