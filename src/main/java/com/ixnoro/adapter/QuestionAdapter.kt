/*
 * Binds a sectioned help list. Header rows show the section title, and body rows show the question
 * name taken from the item's query, which may be null. Both layouts can be replaced through the
 * constructor.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.QuestionSection

class QuestionAdapter(resSectionHeaderId: Int = R.layout.item_question_header,
                      resId: Int = R.layout.item_help_question) : BaseLoadMoreSectionAdapter<QuestionSection, BaseViewHolder>(resSectionHeaderId, resId) {

    override fun convert(holder: BaseViewHolder, item: QuestionSection) {
        holder.setText(R.id.tv_question, item.query?.queName)
    }

    override fun convertHeader(helper: BaseViewHolder, item: QuestionSection) {
        helper.setText(R.id.tv_question_header, item.title)
    }
}
