/*
 * Lists report types with one highlighted row: the row whose adapter position equals selectedIndex
 * gets the highlighted background and primary text color, and every other row gets the default
 * pair.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.my.MemberType

class ReportTypeAdapter( private val layoutResId: Int = R.layout.item_report_type) :
        BaseQuickAdapter<MemberType, BaseViewHolder>(layoutResId) {
    /**
     * Defaults to the first row; changing it affects only rows that are bound afterwards.
     */
    var selectedIndex = 0
    override fun convert(holder: BaseViewHolder, item: MemberType) {
        if(holder.adapterPosition==selectedIndex){
            holder.setBackgroundResource(R.id.report_type_name_tv,R.drawable.report_type_bg)
            holder.setTextColorRes(R.id.report_type_name_tv,R.color.colorPrimary)

        }else{
            holder.setBackgroundResource(R.id.report_type_name_tv,R.drawable.report_type_def_bg)
            holder.setTextColorRes(R.id.report_type_name_tv,R.color.circle_report_type_def)
        }
        holder.setText(R.id.report_type_name_tv,item.dict_value)
    }
}
