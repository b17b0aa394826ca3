/*
 * Groups one plan's summary with its date entries and course mappings; the summary has no default,
 * so it must always be passed.
 */
package com.ixnoro.api.model

data class HHCAIPlanDetailModel(
    var planDateList: List<HHCAIPlanDetailDateModel?> = ArrayList(),
    var sportPlanDetail: HHCAIPlanListModel?,
    var courseMap: List<HHCAIPlanCourseMapModel?> = ArrayList()
)
