/*
 * Plain holder of a device name, a live URL and four act_ text fields.
 */
package com.ixnoro.api.model.mine

data class GuideDetailData(
    val act_defend: String,
    val act_prepare: String,
    val act_process: String,
    val act_remind: String,
    val deviceName: String,
    val liveUrl: String
)
