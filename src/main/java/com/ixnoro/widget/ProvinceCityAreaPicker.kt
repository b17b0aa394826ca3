/*
 * Reads a province, city and area hierarchy from an asset JSON file and shows a three-level
 * options picker as soon as the object is constructed. The init block parses inside a MainScope
 * coroutine and flattens the result into nested lists indexed by province and then city. Only then
 * does it build and show the picker. The confirm callback maps the chosen indexes back to names
 * through those lists, so the listener should be set before the user confirms.
 */
package com.ixnoro.widget

import android.content.Context
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.reflect.TypeToken
import com.ixnoro.entity.ProvinceData
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.GsonUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 省市区选择器
 */
class ProvinceCityAreaPicker(var context: Context) {

    /**
     * The lists run in parallel: cityList[i] holds the cities of provinceList[i], and
     * areaList[i][j] holds the areas of cityList[i][j].
     */
    private val provinceList = ArrayList<String>()
    private val cityList = ArrayList<List<String>>()
    private val areaList = ArrayList<List<List<String>>>()
    private val job: Job
    private lateinit var result: List<ProvinceData>

    init {
        job = MainScope().launch {
            result = async { parseJsonFile() }.await()
            result.forEach { province ->
                provinceList.add(province.name) // 添加省

                val cList = ArrayList<String>()
                val aList = ArrayList<List<String>>()
                province.city.forEach { city ->
                    cList.add(city.name) // 添加市
                    aList.add(city.area) // 添加市区
                }
                cityList.add(cList) // 添加城市列表
                areaList.add(aList) // 添加地区列表
            }
            // The picker is built only after all three lists are filled, so its indexes always
            // match the data.
            initPicker()
        }
    }

    private var selectBlock: ((province: String, city: String, area: String) -> Unit)? = null
    
    fun setSelectListener(block: ((province: String, city: String, area: String) -> Unit)?) {
        selectBlock = block
    }
    
    private fun initPicker() {
        // options1, option2 and options3 are the selected positions at the province, city and area
        // levels.
        val pvOptions = OptionsPickerBuilder(context) { options1, option2, options3, _ ->
            selectBlock?.invoke(provinceList[options1], cityList[options1][option2],
                    areaList[options1][option2][options3])
        }.setTitleText("选择省市区").build<String>()
        pvOptions.setPicker(provinceList, cityList, areaList)
        // Dismissing the picker cancels the coroutine that loaded the data and opened the picker.
        pvOptions.setOnDismissListener {
            job.cancel()
        }
        pvOptions.show()
    }

    private fun parseJsonFile(): List<ProvinceData> {
        val jsonStr = CommonUtils.getStringFromAssets(context, "province.json")
        return GsonUtil.fromJson(jsonStr, object : TypeToken<List<ProvinceData>>() {}.type)
    }
    
}
