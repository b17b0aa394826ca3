/*
 * Pairs a city name with its area names and shows the name in pickers.
 */
package com.ixnoro.entity

import com.contrarywind.interfaces.IPickerViewData

data class CityData(val name: String, val area: List<String>) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
