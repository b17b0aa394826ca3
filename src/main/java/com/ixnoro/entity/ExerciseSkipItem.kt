package com.ixnoro.entity

/**
 * One skipping record of the user (selectSkipUserList), with the fields addSkipUser sends:
 * beginTime/endTime "yyyy-MM-dd HH:mm:ss", number = jumps, time = seconds, joule = kcal,
 * type = mode (1 time, 2 count, 3 free).
 */
data class ExerciseSkipItem(
    var id: Int = 0,
    var userId: String? = "",
    var beginTime: String = "",
    var endTime: String? = "",
    var joule: String? = "",
    var number: String? = "",
    var time: String? = "",
    var type: String? = "",
    var skipType: String? = ""
)
