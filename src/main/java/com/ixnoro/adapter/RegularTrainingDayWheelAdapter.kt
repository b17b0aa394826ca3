/*
 * Feeds DayBean items to a wheel picker as labels built from the day value plus a 日 suffix.
 */
package com.ixnoro.adapter

import com.contrarywind.adapter.WheelAdapter
import com.ixnoro.entity.DayBean

class RegularTrainingDayWheelAdapter(var list: List<DayBean>) : WheelAdapter<String> {
    override fun getItemsCount(): Int {
        return if (list.isEmpty()) 0 else list.size
    }

    override fun getItem(index: Int): String {
        return if (list.isNullOrEmpty() || index >= list.size) "" else "${list[index].day}日"
    }

    override fun indexOf(o: String): Int {
        // The argument is matched against bare day values without the 日 suffix; -1 means no match
        // or an empty list.
        return if (list.isEmpty()) -1 else list!!.map { "${it.day}" }!!.indexOf(o)
    }
}
