/*
 * Binds each AI question to a list row that shows only its title text, with no click handling or
 * per-row state of its own.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIQuestionModel

class HHCAIQuestionAdapter : BaseQuickAdapter<HHCAIQuestionModel, BaseViewHolder>(
    R.layout.hhc_item_aiquestion_pre){
    override fun convert(holder: BaseViewHolder, item: HHCAIQuestionModel) {
        holder.setText(R.id.tv_recycler_ai_question_title,item.title)
    }
}
