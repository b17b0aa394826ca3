/*
 * Shows each HHCAIArrangeModel as a row with a title, body text and an icon taken from the model.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIArrangeModel

class HHCAIExercisePlanArrangeAdapter : BaseQuickAdapter<HHCAIArrangeModel, BaseViewHolder>(R.layout.hhc_item_ai_result) {

    override fun convert(holder: BaseViewHolder, item: HHCAIArrangeModel) {
        holder.setText(R.id.tv_ai_title,item.title)
        holder.setText(R.id.tv_ai_content,item.content)
        // item.image is used as a drawable resource id, not a URL, so it must name a packaged
        // image.
        holder.setImageResource(R.id.iv_ai_icon,item.image)
    }


}
