/*
 * Only exposure_num and stop_time are var and can change after creation.
 */
package com.ixnoro.api.model.advertisement

data class SaveAdvData(
    val user_id: String,
    //广告ID
    val adv_id: String,
    //广告展示次数
    var exposure_num: Int,
    //倒计时
    var stop_time: Int,
    //是否最后一次记录
    val flag: Int,
)
