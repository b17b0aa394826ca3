/*
 * One notice message; only read_status and isSelected can change after construction.
 */
package com.ixnoro.api.model.my

data class UserMsgDataItem(
    val create_time: String,
    val id: Int,
    val notice_context: String,
    val notice_id: Int,
    val notice_title: String,
    var read_status: Int,
    var isSelected:Boolean
)
