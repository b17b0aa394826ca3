/*
 * Groups a month's title, year and month number with its DayBean entries.
 */
package com.ixnoro.entity

import java.util.ArrayList

data class MonthBean(
    val title: String,
    val year: Int,
    val month: Int,
    val dayList: MutableList<DayBean> = ArrayList()
)
