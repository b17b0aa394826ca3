/*
 * Loads the city list from the course API as soon as the picker is constructed and, on a
 * successful response, shows a two-level picker of cities and their areas. The chosen City and
 * Area are passed to the select callback, which should be set before the user picks. A failed
 * request or an unsuccessful response shows nothing. Dismissing the picker disposes the request
 * subscription.
 */
package com.ixnoro.widget

import android.content.Context
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.City
import com.ixnoro.api.server.ICourseApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CityAreaPicker(var context: Context) {

    private val cityList = arrayListOf<City>()
    /**
     * Parallel to cityList by index: areaList[i] holds the area names of cityList[i], so the
     * picker's indices map straight back to the model objects.
     */
    private val areaList = arrayListOf<List<String>>()
    private lateinit var dispose: Disposable
    private var selectBlock: ((City, Area) -> Unit)? = null

    private val courseApi: ICourseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }

    fun setSelectListener(block: ((City, Area) -> Unit)?) {
        selectBlock = block
    }

    init {
        loadCityData()
    }

    private fun loadCityData() {
        dispose = courseApi.selectCityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ re ->
                if (re.isSuccess) {
                    cityList.clear()
                    cityList.addAll(re.data)
                    re.data.forEach {
                        val list = arrayListOf<String>()
                        it.areaList.forEach { a ->
                            list.add(a.areaName.toString())
                        }
                        areaList.add(list)
                    }
                    initPicker()
                }
            } , {})
    }

    private fun initPicker() {
        // options1 is the city index and option2 the area index; picking the third area of the
        // second city invokes the callback with cityList[1] and cityList[1].areaList[2].
        val build = OptionsPickerBuilder(context) { options1, option2, options3, v ->
            selectBlock?.invoke(cityList[options1], cityList[options1].areaList[option2])
        }.setTitleText("选择市区")
            .build<String>()
        build.setPicker(cityList.map { it.cityName }, areaList)
        build.setOnDismissListener {
            // dispose is always assigned in loadCityData before the picker exists, so the lateinit
            // is initialised by the time this runs.
            if (!dispose.isDisposed) dispose.dispose()
        }
        build.show()
    }
}
