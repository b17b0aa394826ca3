/*
 * Holds one advertisement's settings as a data class, so equality and copy cover all eighteen
 * properties; only param can change after creation.
 */
package com.ixnoro.api.model.advertisement

data class AdvData(
    val config_url: String,
    val link_url: String,
    val nums: Int,
    val web_name: String,
    val id: Int,
    var param: String,
    val showType: Int,
    val jumpType: Int,
    val adName: String,
    val endTime: String,
    val isFirst: Int,
    val beginTime: String,
    val showUrl: String,
    val seq: Int,
    val launchType: Int,
    val jumpTypeAndroid: String,
    val buttonName: String,
    val jumpTypeIOS: String,
)
