/*
 * Lists report types as selectable entries, drawing the row whose adapter position equals
 * selectedIndex with the highlighted background and primary text colour, and every other row with
 * the default style.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.my.MemberType

class ReportTypeAdapter(private val layoutResId: Int = R.layout.item_report_type) :
    BaseQuickAdapter<MemberType, BaseViewHolder>(layoutResId) {
    //当前选中的位置
    var selectedIndex = 0

    override fun convert(holder: BaseViewHolder, item: MemberType) {
        // selectedIndex is only read while binding, so after changing it the caller must notify
        // the adapter for the old and new rows to restyle; the default 0 highlights the first row.
        if (holder.adapterPosition == selectedIndex) {
            holder.setBackgroundResource(R.id.report_type_name_tv, R.drawable.report_type_bg)
            holder.setTextColorRes(R.id.report_type_name_tv, R.color.colorPrimary)
        } else {
            holder.setBackgroundResource(R.id.report_type_name_tv, R.drawable.report_type_def_bg)
            holder.setTextColorRes(R.id.report_type_name_tv, R.color.circle_report_type_def)
        }
        holder.setText(R.id.report_type_name_tv, item.dict_value)

    }


}
