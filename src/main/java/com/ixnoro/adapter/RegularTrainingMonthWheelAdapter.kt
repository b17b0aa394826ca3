/*
 * Labels MonthBean items for a wheel picker by formatting the timestamp of each month's first
 * available day as year and month; indexOf rebuilds those same labels to find a string.
 */
package com.ixnoro.adapter

import com.contrarywind.adapter.WheelAdapter
import com.ixnoro.entity.MonthBean
import com.ixnoro.utils.DateFormatUtils

class RegularTrainingMonthWheelAdapter(var list: List<MonthBean>) : WheelAdapter<String> {
    override fun getItemsCount(): Int {
        return if (list.isEmpty()) 0 else list.size
    }

    override fun getItem(index: Int): String {
        // Each month needs at least one available day, or first throws NoSuchElementException.
        return if (list.isNullOrEmpty() || index >= list.size) "" else DateFormatUtils.long2Str(list[index].dayList.first { it.isAvailable }.timeStamp, "yyyy年MM月")
    }

    override fun indexOf(o: String): Int {
        return if (list.isEmpty()) -1 else list.map {
            DateFormatUtils.long2Str(it.dayList.first { day -> day.isAvailable }.timeStamp, "yyyy年MM月")
        }.indexOf(o)
    }
}
