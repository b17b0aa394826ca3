/*
 * Binds each LastInfo row by putting its data field into the sport-time text.
 */
package com.ixnoro.adapter.motion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.LastInfo
import javax.inject.Inject

class Records2Adapter @Inject constructor(layoutResId: Int, data: MutableList<LastInfo>?) : BaseQuickAdapter<LastInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: LastInfo) {
        holder.setText(R.id.tv_sport_time,item.data)
        item.dayData
    }
}
