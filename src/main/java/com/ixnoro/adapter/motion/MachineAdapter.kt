/*
 * Binds machine records into appointment list rows, splitting each device name into a display name
 * and a model and styling the row by status. Only an idle row can show its check mark, and only
 * when it is at the position given to setSelectPosition and its item is checked. The two color
 * helpers set the text colors, the visibility of the status label and the machine icon that the
 * statuses share.
 */
package com.ixnoro.adapter.motion

import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.MachineDataItem

class MachineAdapter : BaseQuickAdapter<MachineDataItem, BaseViewHolder>(R.layout.machine_appointment_item) {
    /**
     * -1 matches no adapter position, so no row starts selected.
     */
    private var selectposition = -1
    override fun convert(holder: BaseViewHolder, item: MachineDataItem) {
        val name = item.deviceName
        if (!TextUtils.isEmpty(name)) {
            try {
                // For a name such as "ABC(M2)05" this gives the name "ABC-05" and the model "M2".
                // If the name has no parentheses, the name text is still set, then the model
                // substring throws and is caught.
                val end = name!!.indexOf(")")
                val start = name.indexOf("(")
                holder.setText(R.id.tv_machine_name, "" + name.substring(0, 3) + '-' + name.substring(end + 1))
                holder.setText(R.id.tv_model, name.substring(start + 1, end))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Status 0 is idle, 1 is in use and 6 is booked; any other value leaves the row's status
        // views as they were.
        when (item.status) {
            0 -> {
                holder.setText(R.id.tv_is_use, "空闲中")
                holder.setBackgroundResource(R.id.ll_containter, R.drawable.machine_relax_bg)
                if (selectposition == holder.adapterPosition) {
                    if (item.checkedStatus) {
                        holder.setVisible(R.id.iv_checkbox, true)
                    } else {
                        holder.setVisible(R.id.iv_checkbox, false)
                    }
                } else {
                    holder.setVisible(R.id.iv_checkbox, false)
                }
                setTextGrayColor(holder)
                holder.setBackgroundResource(R.id.iv_machine, R.drawable.machine_gray)
            }
            1 -> {
                holder.setText(R.id.tv_is_use, "使用中")
                holder.setBackgroundResource(R.id.ll_containter, R.drawable.machine_using_bg)
                holder.setVisible(R.id.iv_checkbox, false)
                setTextWhiteColor(holder)
            }
            6 -> {
                holder.setText(R.id.tv_is_use, "已预约")
                holder.setBackgroundResource(R.id.ll_containter, R.drawable.machine_has_appointment)
                holder.setVisible(R.id.iv_checkbox, false)
                setTextWhiteColor(holder)
            }
        }
    }

    fun setTextWhiteColor(holder: BaseViewHolder) {
        holder.setVisible(R.id.tv_is_use, true)
        holder.setTextColor(R.id.tv_model, ContextCompat.getColor(context, R.color.white))
        holder.setTextColor(R.id.tv_machine_name, ContextCompat.getColor(context, R.color.white))
        holder.setBackgroundResource(R.id.iv_machine, R.drawable.small_machine)
    }

    fun setTextGrayColor(holder: BaseViewHolder) {
        holder.setVisible(R.id.tv_is_use, false)
        holder.setTextColor(R.id.tv_model, ContextCompat.getColor(context, R.color.home_more_shop))
        holder.setTextColor(R.id.tv_machine_name, ContextCompat.getColor(context, R.color.home_more_shop))
        holder.setBackgroundResource(R.id.iv_machine, R.drawable.machine_gray)
    }


    /**
     * Only stores the index. A row shows the change the next time convert runs for it, so the
     * caller must trigger a rebind.
     */
    fun setSelectPosition(position: Int) {
        this.selectposition = position
    }
}
