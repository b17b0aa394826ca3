/*
 * Binds each HHCHomeFitnessModel row by showing either the ll_fitness_AI block or the
 * ll_fitness_content block according to isAI, setting both visibilities on every call so a
 * recycled row never shows both.
 */
package com.ixnoro.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCHomeFitnessModel

class HHCHomeFitnessAdapter(resId: Int = R.layout.hhc_home_fitness_item, ) : BaseQuickAdapter<HHCHomeFitnessModel, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: HHCHomeFitnessModel) {
        if (item.isAI) {
            holder.setVisible(R.id.ll_fitness_AI, true)
            holder.setVisible(R.id.ll_fitness_content, false)
        } else {
            holder.setVisible(R.id.ll_fitness_AI, false)
            holder.setVisible(R.id.ll_fitness_content, true)
        }
    }
}
