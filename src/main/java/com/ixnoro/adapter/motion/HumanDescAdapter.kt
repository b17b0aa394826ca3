/*
 * Binds each line of the body test report's description into a row holding one text.
 */
package com.ixnoro.adapter.motion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R

/**
 * 体测报告里的身体描述：每行一段说明文字
 */
class HumanDescAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_human_desc) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_human_desc, item)
    }
}
