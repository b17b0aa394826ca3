package com.ixnoro.api.model.my

/**
 * A system notice. msg_type picks the target screen, extraInfo carries its ids; read_status 0 is
 * unread.
 */
data class MsgDetail(
    val id: Int,
    val notice_id: Int,
    val notice_context: String,
    val create_time: String,
    val read_status: Int,
    val msg_type: String?,
    val extraInfo: ExtraInfo
) {
    data class ExtraInfo(
        val id: Int,
        val minceType: String?,
        val linkUrl: String?,
        val shopId: String?,
        val teacherId: String?,
        val recordId: String?,
        val planId: String?
    )
}
