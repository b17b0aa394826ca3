/*
 * Guide text sections for one device, plus its live URL.
 */
package com.ixnoro.api.model.my

data class GuideDetail(
    val act_defend: String,
    val act_prepare: String,
    val act_process: String,
    val act_remind: String,
    val deviceName: String,
    val liveUrl: String
)
