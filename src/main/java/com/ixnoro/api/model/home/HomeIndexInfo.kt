/*
 * Groups home page data in one holder: className defaults to empty, dictValues and sysConfigs must
 * be given, while the store, config and every other list may be null.
 */
package com.ixnoro.api.model.home

import com.ixnoro.entity.ExerciseTabContent
import com.ixnoro.entity.NavInfo

data class HomeIndexInfo(
    val className: String = "",
    val dictValues: MutableList<HomeHeadInfo.DictValue>,
    val shopInfo: Store?,
    val sysConfigs: MutableList<HomeHeadInfo.SysConfig>,
    val teacherInfoList: MutableList<SpokesPersonInfo>?,
    val similarCourse: MutableList<ExerciseTabContent>?,
    val entrance: MutableList<NavInfo>?,
    val phone: MutableList<Phone>?,
    val appHomeConfig: AppHomeConfigModel?,
    val userCardList: MutableList<HomeVipCardModel>?
)
