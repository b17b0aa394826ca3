/*
 * Supplies the rows of a list of HHCHomeAnalysisModel items, inflating hhc_home_analysis_item for
 * each row unless the caller passes another layout.
 */
package com.ixnoro.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.HHCHomeAnalysisModel

/**
 * @description 分析列表
 */
class HHCHomeAnalysisAdapter(resId:Int = R.layout.hhc_home_analysis_item) :
    BaseQuickAdapter<HHCHomeAnalysisModel, BaseViewHolder>(resId) {

    override fun convert(holder: BaseViewHolder, item: HHCHomeAnalysisModel) {
    }

}
