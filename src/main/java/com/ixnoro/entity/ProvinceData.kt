/*
 * Province with its cities, shown in a picker by its name alone.
 */
package com.ixnoro.entity

import com.contrarywind.interfaces.IPickerViewData

data class ProvinceData(
    val name: String,val city: List<CityData>) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
